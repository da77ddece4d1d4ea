package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Shop detail page data; followed is a string flag, not a Boolean.
 */
data class ShopDetailData(
        val name: String? = null,
        val provinceName: String? = null,
        val cityName: String? = null,
        val description: String? = null,
        val aptitudeUrl: List<String>? = null,
        val buyerAssurance: List<ServiceTag>? = null,
        val followed: String? = null
) : Serializable
