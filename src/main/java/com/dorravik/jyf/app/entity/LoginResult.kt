package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * token and memberInfo are each null when the response lacks them.
 */
data class LoginResult(
        val token: String? = null,
        val memberInfo: MemberInfo? = null
) : BaseResponse(), Serializable
