package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Asks for one shop's resource slots of the listed types, such as BANNER.
 */
data class ShopResourceRequest(
        val storeUuid: String,
        val resourceTypes: List<String>
) : Serializable
