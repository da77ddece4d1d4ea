package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * balance stays null when the reply has no such field.
 */
data class AccountInfoResp(
        val balance: String? = null
) : BaseResponse(), Serializable
