package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Login by WeChat auth code, as in WXAuthResp, plus the channel it came from.
 */
data class WechatLoginReq(
        val code: String,
        val fromChannel: String
) : Serializable
