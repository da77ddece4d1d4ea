package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * brandUuid is required; notifyTypes is optional and defaults to null.
 */
data class FollowReq(
        val brandUuid: String,
        val notifyTypes: List<String>? = null
) : Serializable
