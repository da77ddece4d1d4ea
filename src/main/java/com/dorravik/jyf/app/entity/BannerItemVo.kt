package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * banner 位，positionResourceList 是这个位置轮播的图
 */
data class BannerItemVo(
        val uuid: String? = null,
        val imgUrl: String? = null,
        val redirectUrl: String? = null,
        val displayPosition: Int? = null,
        val positionResourceList: List<BannerItemVo>? = null
) : Serializable
