package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * config 是配置中心的 json 原文
 */
data class GetCommonConfigResponse(
        val config: String? = null,
        val theme: String? = null
) : BaseResponse(), Serializable
