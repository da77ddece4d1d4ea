package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Asks the follow status of many ids at once, all of one bizType.
 */
data class GetFollowStatusReq(
        val bizType: String,
        val bizIds: List<String>
) : Serializable
