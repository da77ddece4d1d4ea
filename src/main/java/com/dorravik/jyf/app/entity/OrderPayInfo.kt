package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 微信支付参数；body 不为空时是支付宝的订单串
 */
data class OrderPayInfo(
        val appid: String? = null,
        val partnerid: String? = null,
        val prepayid: String? = null,
        val noncestr: String? = null,
        val timestamp: String? = null,
        val sign: String? = null,
        val body: String? = null
) : Serializable
