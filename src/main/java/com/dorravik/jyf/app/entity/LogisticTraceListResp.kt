package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * One LogisticDetailInfo per parcel; null when none are returned.
 */
data class LogisticTraceListResp(
        val logisticList: List<LogisticDetailInfo>? = null
) : BaseResponse(), Serializable
