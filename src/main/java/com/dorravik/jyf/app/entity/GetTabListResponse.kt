package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * The tab list; tabInfoList is null when none are returned.
 */
data class GetTabListResponse(
        val tabInfoList: List<TabInfo>? = null
) : BaseResponse(), Serializable
