/*
 * List request that extends BaseListRequest with an optional publish filter, which defaults to an
 * empty string.
 */
package com.dorravik.jyf.app.entity.request

import com.dorravik.foundation.coreui.easylist.BaseListRequest

import java.io.Serializable

/**
 * The filter is a var, so a caller can set it after construction, for example to PUBLISHED.
 */
data class ToolActivitiesRequest(var publishFlag: String? = "") : BaseListRequest(), Serializable {
    companion object{
        // 待发布
        const val WAIT_PUBLISH="N"
        // 已发布
        const val PUBLISHED="Y"
    }
}
