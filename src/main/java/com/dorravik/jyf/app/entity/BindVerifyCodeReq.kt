package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Asks for the code that bindPhoneAndChannelId then needs.
 */
data class BindVerifyCodeReq(
        val channelUserId: String,
        val fromChannel: String,
        val phone: String
) : Serializable
