package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * hasCampaign 由本地根据店铺是否有活动填写
 */
data class CartStoreVo(
        val storeId: String? = null,
        val storeName: String? = null,
        val items: List<CartBrandsVo>? = null,
        var hasCampaign: Boolean = true
) : Serializable
