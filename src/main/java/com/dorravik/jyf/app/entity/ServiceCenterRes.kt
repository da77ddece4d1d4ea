package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 客服配置，configJsonStr 是 CustomServiceRes 的 json
 */
data class ServiceCenterRes(
        val configJsonStr: String? = null
) : BaseResponse(), Serializable
