package com.dorravik.jyf.app.entity.request

import com.dorravik.jyf.app.entity.RawMediaGroupInfo
import java.io.Serializable

/**
 * Saves an activity's media by group, each group listing media addresses.
 */
data class ToolActivitySaveRequest(
        val activityUuid: String? = null,
        val mediaGroupList: List<RawMediaGroupInfo>? = null
) : Serializable
