package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * itemId and activityUuid are required; storeUuid may be left null.
 */
data class ItemByNoRequest(
        val storeUuid: String? = null,
        val itemId: String,
        val activityUuid: String
) : Serializable
