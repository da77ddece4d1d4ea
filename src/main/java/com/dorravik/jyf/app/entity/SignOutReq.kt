package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Sign-out request; it carries the login token, which is required.
 */
data class SignOutReq(
        val token: String
) : Serializable
