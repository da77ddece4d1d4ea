package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * Item count, sent as a string rather than a number.
 */
data class CustomerOrderCountRes(
        val itemCount: String? = null
) : BaseResponse(), Serializable
