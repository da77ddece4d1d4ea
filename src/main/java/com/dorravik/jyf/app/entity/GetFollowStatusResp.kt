package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class GetFollowStatusResp(
        val list: List<FollowStatus>? = null
) : BaseResponse(), Serializable {
    /**
     * followed is a String flag for each bizId, not a Boolean.
     */
    data class FollowStatus(
            val bizId: String? = null,
            val followed: String? = null
    ) : Serializable
}
