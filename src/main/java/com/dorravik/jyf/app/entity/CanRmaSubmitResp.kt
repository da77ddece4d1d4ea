package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * Whether the order items may go to after-sales (canSubmit YES/NO). When they may, the kinds of
 * request and the reasons to choose from; when not, why (the reply's message), and which customer service to ask.
 */
data class CanRmaSubmitResp(
        val canSubmit: String? = null,
        val customerServiceUrl: String? = null,
        val categoryName: String? = null,
        val customerServiceId: String? = null,
        val rmaTypes: List<Option>? = null,
        val reasons: List<Option>? = null
) : BaseResponse(), Serializable {

    /**
     * A choice: code is sent back, name is shown.
     */
    data class Option(val code: String? = null, val name: String? = null) : Serializable
}
