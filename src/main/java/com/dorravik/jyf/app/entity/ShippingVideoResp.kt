package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 发货视频，media 是视频素材串，activityStatus 是 LIVE、WARM_UP 或 FINISHED
 */
data class ShippingVideoResp(
        val media: String? = null,
        val videoDesc: String? = null,
        val createTime: Long? = null,
        val storeName: String? = null,
        val storeLogo: String? = null,
        val activityUuid: String? = null,
        val activityStatus: String? = null,
        val brandName: String? = null,
        val brandLogo: String? = null,
        val startTimeInMillisecond: Long? = null,
        val endTimeInMillisecond: Long? = null
) : Serializable {

    companion object {
        fun getStatusStr(activityStatus: String?): String {
            // Any status other than LIVE or WARM_UP, including null, shows as finished.
            val resId = when (activityStatus) {
                "LIVE" -> R.string.shipping_video_activity_live
                "WARM_UP" -> R.string.shipping_video_activity_warm_up
                else -> R.string.shipping_video_activity_finished
            }
            return ResourceUtil.getString(resId)
        }

        /**
         * 发货时间，按 yyyy-MM-dd HH:mm 显示；没有时间时为空串
         */
        fun transCreateTime(createTime: Long?): String {
            // A fresh formatter is built on each call, since SimpleDateFormat is not thread safe
            // and so is not shared. createTime is in epoch milliseconds and is shown in the
            // device's default time zone.
            return createTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(it)) } ?: ""
        }
    }
}
