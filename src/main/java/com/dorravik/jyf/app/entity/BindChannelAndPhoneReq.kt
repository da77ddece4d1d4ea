package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * code is the WeChat authorization code used by bindChannelAndPhone.
 */
data class BindChannelAndPhoneReq(
        val code: String,
        val fromChannel: String,
        val phone: String,
        val invitationCode: String
) : Serializable
