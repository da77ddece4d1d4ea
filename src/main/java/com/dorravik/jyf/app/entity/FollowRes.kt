package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * followerCount comes back as a String, not a number.
 */
data class FollowRes(
        val followerCount: String? = null
) : BaseResponse(), Serializable
