package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * minPrice is a display string and is not parsed here.
 */
data class AdItem(
        val imageUrl: String? = null,
        val minPrice: String? = null
) : Serializable
