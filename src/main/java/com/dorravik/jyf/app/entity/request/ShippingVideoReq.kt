package com.dorravik.jyf.app.entity.request

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

/**
 * Paged shipping videos, optionally filtered by brand auth type, shop and valid days.
 */
data class ShippingVideoReq(
        val brandAuthType: String? = null,
        val storeId: String? = null,
        val validDays: Int? = null
) : BaseListRequest(), Serializable
