package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 订单中的一个商品
 */
data class OrderSubEntity(
        val orderNo: String? = null,
        val orderItemNo: String? = null,
        var orderStatus: String? = null,
        var shippingOrderNo: String? = null,
        val orderTime: String? = null,
        val activityId: String? = null,
        val activityItemNo: String? = null,
        val itemId: String? = null,
        val itemDescription: String? = null,
        val itemImages: List<String>? = null,
        val brandLogo: String? = null,
        val brandName: String? = null,
        val skuId: String? = null,
        val skuImg: String? = null,
        val skuName: String? = null,
        val skuSpecification: String? = null,
        val skuBarCode: String? = null,
        val skuQuantity: String? = null,
        val salesPrice: String? = null,
        val suggestedRetailPrice: String? = null,
        val serviceTags: List<String>? = null,
        var remarks: String? = null,
        val rmaNo: String? = null,
        val rmaStatus: String? = null,
        val rmaDisplayString: String? = null
) : Serializable
