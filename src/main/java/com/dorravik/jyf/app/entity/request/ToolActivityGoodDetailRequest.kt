package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * One goods item of a tool activity, given by the activity uuid and item id.
 */
data class ToolActivityGoodDetailRequest(
        val activityUuid: String? = null,
        val itemId: String? = null
) : Serializable
