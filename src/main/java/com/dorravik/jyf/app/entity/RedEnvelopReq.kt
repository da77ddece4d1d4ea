package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

/**
 * List request for red envelopes, filtered by account type and status.
 */
data class RedEnvelopReq(
        val accountType: String,
        val status: String
) : BaseListRequest(), Serializable
