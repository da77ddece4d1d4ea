package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 支付结果，由支付回调发出
 */
data class PayResp(
        val payType: String,
        val success: Boolean,
        val message: String? = null
) : Serializable
