package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * downLoadUrl is null when the response carries no link.
 */
data class GetStatementUrlResp(
        val downLoadUrl: String? = null
) : BaseResponse(), Serializable
