package com.dorravik.jyf.app.entity.tool_entity

import java.io.Serializable

/**
 * 中台工具里的活动商品，medias 是图片和视频地址
 */
data class ToolActivityGoodInfo(
        val itemId: String? = null,
        val activityItemNo: String? = null,
        val fullName: String? = null,
        val medias: List<String>? = null
) : Serializable
