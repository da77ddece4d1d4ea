package com.dorravik.jyf.app.entity.tool_entity

import java.io.Serializable

/**
 * 一个活动商品的素材地址
 */
data class ToolGoodImageInfo(
        val itemId: String? = null,
        val medias: List<String>? = null
) : Serializable
