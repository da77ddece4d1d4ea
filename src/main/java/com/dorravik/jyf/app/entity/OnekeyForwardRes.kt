package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * @param linkUuid 转发链接的标识
 */
data class OnekeyForwardRes(val linkUuid: String? = null) : BaseResponse(), Serializable
