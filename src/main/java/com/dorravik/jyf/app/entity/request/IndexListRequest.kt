package com.dorravik.jyf.app.entity.request

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

data class IndexListRequest(
        var channel: String? = null,
        var myFollowFlag: String? = null
) : BaseListRequest(), Serializable
