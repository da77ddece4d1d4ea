package com.dorravik.jyf.app.entity.request

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

/**
 * A page of activity cards: one channel, optionally only the followed brands, one home tab (its
 * uuid and type), one shop, or some brand authorization types.
 */
data class IndexListRequest(
        var channel: String? = null,
        var myFollowFlag: String? = null,
        var tabUuid: String? = null,
        var tabType: String? = null,
        var storeId: String? = null,
        var authTypes: List<String>? = null
) : BaseListRequest(), Serializable
