package com.dorravik.jyf.app.entity

import com.dorravik.jyf.app.module.home.mine.myinvitation.InvitationCodeStatus
import java.io.Serializable

/**
 * A code's text paired with its status; status is required.
 */
data class InvitationCodeWithStatus(
        val text: String? = null,
        val status: InvitationCodeStatus
) : Serializable
