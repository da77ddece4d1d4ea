package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * verifyCode is the code that bindVerifyCode sent to this phone.
 */
data class BindPhoneAndChannelIdReq(
        val channelUserId: String,
        val fromChannel: String,
        val phone: String,
        val invitationCode: String,
        val verifyCode: String
) : Serializable
