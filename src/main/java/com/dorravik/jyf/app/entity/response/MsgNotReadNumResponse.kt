package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * Unread counts of logistics and system messages; either may be null.
 */
data class MsgNotReadNumResponse(
        val logisticsNum: Int? = null,
        val systemNum: Int? = null
) : BaseResponse(), Serializable
