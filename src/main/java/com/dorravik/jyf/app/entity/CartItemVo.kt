package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * qty and stock are strings. comment is the only var, so it can change after loading.
 */
data class CartItemVo(
        val id: String? = null,
        val serialNo: String? = null,
        val activityId: String? = null,
        val itemId: String? = null,
        val skuImage: String? = null,
        val skuName: String? = null,
        val skuSpec: String? = null,
        val salesPrice: String? = null,
        val qty: String? = null,
        val stock: String? = null,
        var comment: String? = null
) : Serializable
