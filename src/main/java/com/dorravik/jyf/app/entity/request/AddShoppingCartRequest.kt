package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * Adds one sku of an activity to the cart; the comment is optional.
 */
data class AddShoppingCartRequest(
        val activityId: String,
        val skuId: String,
        val comment: String? = null
) : Serializable
