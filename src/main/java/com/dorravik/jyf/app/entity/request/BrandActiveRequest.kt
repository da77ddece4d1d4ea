package com.dorravik.jyf.app.entity.request

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

/**
 * Brand activity list request; both filters are mutable and may be null.
 */
data class BrandActiveRequest(
        var activityUuid: String? = null,
        var type: String? = null
) : BaseListRequest(), Serializable
