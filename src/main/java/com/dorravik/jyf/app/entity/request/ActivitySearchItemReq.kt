package com.dorravik.jyf.app.entity.request

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

/**
 * Paged item search by keyword within one shop's activity.
 */
data class ActivitySearchItemReq(
        val storeUuid: String,
        val activityUuid: String,
        val keyword: String
) : BaseListRequest(), Serializable
