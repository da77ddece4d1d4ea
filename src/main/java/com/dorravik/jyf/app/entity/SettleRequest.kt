package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 下单预览和下单的请求：购物车商品的编号、收货地址、红包金额、选用的券和各活动的发货方式
 */
data class SettleRequest(
        val serialNos: List<String>,
        val addressUuid: String?,
        val checkDate: Boolean,
        val discountAmount: String? = null,
        val couponInsIds: List<String> = emptyList(),
        val shippingTypes: Map<String, String> = emptyMap(),
        val defaultShippingType: String? = null
) : Serializable
