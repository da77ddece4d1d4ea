package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * Codes split into unused and used; either list may be null.
 */
data class InvitationCodeResp(
        val unusedList: List<String>? = null,
        val usedList: List<String>? = null
) : BaseResponse(), Serializable
