package com.dorravik.jyf.app.entity.request

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

/**
 * Paged goods list of one tool activity; the uuid is mutable.
 */
data class ToolActivityGoodsRequest(var activityUuid: String? = null) : BaseListRequest(), Serializable
