package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

/**
 * List request for the red envelope entries of one account, given by accountNo.
 */
data class RedEnvelopDetailReq(
        val accountNo: String
) : BaseListRequest(), Serializable
