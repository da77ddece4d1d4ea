package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * The number of the created Rma; it is null when the response lacks it.
 */
data class SubmitRmaResp(val rmaNo: String? = null) : BaseResponse(), Serializable
