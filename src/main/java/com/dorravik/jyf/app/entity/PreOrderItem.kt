package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 下单预览里的一件商品
 */
data class PreOrderItem(
        val skuImage: String? = null,
        val skuName: String? = null,
        val skuSpec: String? = null,
        val salesPrice: String? = null,
        val qty: String? = null
) : Serializable
