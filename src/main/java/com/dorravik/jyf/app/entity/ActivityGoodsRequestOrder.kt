package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * current is the page to fetch and pageSize the items per page.
 */
data class ActivityGoodsRequestOrder(
        val activityUuid: String,
        val pageSize: Int,
        val current: Int,
        val clientType: String
) : Serializable
