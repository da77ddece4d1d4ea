package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * 回传一个上传好的视频：给扫到的码（qrCode），或给活动（activityUuid）
 */
data class ReportVideoRequest(
        val qrCode: String? = null,
        val activityUuid: String? = null,
        val mediaId: String? = null
) : Serializable
