package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Each part may be null on its own, so wechatCS, qa and qaRedirectUrl are checked separately.
 */
data class CustomServiceRes(
        val wechatCS: WechatBean? = null,
        val qa: List<QaItem>? = null,
        val qaRedirectUrl: String? = null
) : Serializable {
    data class WechatBean(
            val officialId: String? = null,
            val officialQrCode: String? = null,
            val serviceId: String? = null,
            val serviceQrCode: String? = null
    ) : Serializable
}
