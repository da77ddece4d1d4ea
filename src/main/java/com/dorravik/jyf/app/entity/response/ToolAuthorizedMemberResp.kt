package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 有工具权限的会员，不为 null 即有权限
 */
data class ToolAuthorizedMemberResp(
        val authorizedMembers: List<String>? = null
) : BaseResponse(), Serializable
