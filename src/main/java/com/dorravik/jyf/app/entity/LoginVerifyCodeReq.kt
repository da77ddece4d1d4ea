package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Both fields are required, the same as in LoginReq.
 */
data class LoginVerifyCodeReq(
        val phone: String,
        val fromChannel: String
) : Serializable
