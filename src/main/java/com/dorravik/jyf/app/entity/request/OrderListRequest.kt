package com.dorravik.jyf.app.entity.request

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

/**
 * Paged order list filtered by a list of statuses.
 */
data class OrderListRequest(
        val orderStatus: List<String>
) : BaseListRequest(), Serializable
