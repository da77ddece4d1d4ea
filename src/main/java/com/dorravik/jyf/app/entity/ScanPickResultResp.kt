package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * The order items the scanned bar code matched; the list may be null.
 */
data class ScanPickResultResp(
        val items: List<OrderSubEntity>? = null
) : BaseResponse(), Serializable
