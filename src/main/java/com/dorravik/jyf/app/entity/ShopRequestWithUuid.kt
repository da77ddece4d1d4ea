package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * One shop by uuid; notifyTypes is optional and may stay null.
 */
data class ShopRequestWithUuid(
        val uuid: String,
        val notifyTypes: List<String>? = null
) : Serializable
