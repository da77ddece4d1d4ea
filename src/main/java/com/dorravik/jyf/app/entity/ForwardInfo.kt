package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 一键转发使用的联系信息
 */
data class ForwardInfo(
        var nick: String? = null,
        var phone: String? = null,
        var avatar: String? = null,
        var wechatQrcode: String? = null,
        var qrCodeChanged: Boolean? = null
) : Serializable {
    /**
     * Only nick, phone and avatar are required; wechatQrcode may stay blank.
     */
    fun isNotComplete(): Boolean = nick.isNullOrBlank() || phone.isNullOrBlank() || avatar.isNullOrBlank()
}
