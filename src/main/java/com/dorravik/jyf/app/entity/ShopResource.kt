package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 小店资源位（如顶部 BANNER 图）
 */
data class ShopResource(
        val imgUrl: String? = null
) : Serializable
