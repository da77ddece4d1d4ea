package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 开屏广告：imageUrl 是服务端给的图片地址，imageLocalPath 是下载到本地的图片
 */
data class AdItemVo(
        val imageUrl: String? = null,
        val imageLocalPath: String? = null,
        val startTimeInMillisecond: Long? = null,
        val endTimeInMillisecond: Long? = null
) : Serializable
