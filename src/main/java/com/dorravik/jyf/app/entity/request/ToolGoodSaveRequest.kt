package com.dorravik.jyf.app.entity.request

import com.dorravik.jyf.app.entity.tool_entity.ToolGoodImageInfo
import java.io.Serializable

/**
 * Saves the media addresses of each listed goods item of one activity.
 */
data class ToolGoodSaveRequest(
        val activityUuid: String? = null,
        val items: List<ToolGoodImageInfo>? = null
) : Serializable
