package com.dorravik.jyf.app.entity.tool_entity

import com.dorravik.jyf.app.entity.MediaGroupInfo
import java.io.Serializable

/**
 * 中台工具里的活动
 */
data class ToolActivityInfo(
        val uuid: String? = null,
        val brandName: String? = null,
        val brandLogoUrl: String? = null,
        val content: String? = null,
        val status: String? = null,
        val activityTags: List<String>? = null,
        val totalItemCount: Int? = null,
        val deliveryVideoNum: Int? = null,
        val startTimeInMillisecond: Long? = null,
        val endTimeInMillisecond: Long? = null,
        val mediaGroupList: List<MediaGroupInfo>? = null
) : Serializable
