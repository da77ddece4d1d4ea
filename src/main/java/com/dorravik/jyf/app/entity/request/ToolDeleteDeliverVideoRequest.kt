package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * Deletes one delivery video, by its media id, from one activity.
 */
data class ToolDeleteDeliverVideoRequest(
        var activityUuid: String? = null,
        var mediaId: String? = null
) : Serializable
