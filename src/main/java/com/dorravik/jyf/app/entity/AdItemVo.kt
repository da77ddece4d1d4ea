package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 开屏广告
 */
data class AdItemVo(
        val imageLocalPath: String? = null,
        val startTimeInMillisecond: Long? = null,
        val endTimeInMillisecond: Long? = null
) : Serializable
