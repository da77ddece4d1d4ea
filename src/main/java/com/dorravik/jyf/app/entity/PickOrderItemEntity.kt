package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 拿货单商品
 */
data class PickOrderItemEntity(
        val serialNo: String? = null,
        val userId: String? = null,
        val userName: String? = null,
        val userAvatar: String? = null,
        val skuImage: String? = null,
        val skuName: String? = null,
        val skuSpec: String? = null,
        val salesPrice: String? = null,
        val forwardPrice: String? = null,
        val qty: String? = null,
        val remarks: String? = null,
        val shippingAddressId: String? = null,
        val status: String? = null,
        val isStockOut: Boolean = false,
        val orderBy: String? = null,
        val ymdDate: String? = null,
        val showDateCategory: Boolean = false,
        val showUserCategory: Boolean = false
) : Serializable
