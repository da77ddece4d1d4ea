package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Login by phone and verify code; all three fields must be set.
 */
data class LoginReq(
        val phone: String,
        val verifyCode: String,
        val fromChannel: String
) : Serializable
