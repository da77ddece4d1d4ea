package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 活动商品
 */
data class BrandGoodsVo(
        val id: String? = null,
        val activityUuid: String? = null,
        var activityItemNo: String? = null,
        val shortName: String? = null,
        val displayDescription: String? = null,
        val listPrice: String? = null,
        val isSoldout: Boolean = false,
        val itemImages: List<String>? = null,
        val skus: List<SkuVo>? = null
) : Serializable {

    /**
     * 主图，即第一张商品图
     */
    fun mainImage(): String? = itemImages?.firstOrNull()
}
