package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * A followed brand, with an activity id and that activity's status.
 */
data class SupplierFollowedBrandDetailEntity(
        val brandId: String? = null,
        val brandName: String? = null,
        val brandLogo: String? = null,
        val activityId: String? = null,
        val activityStatus: String? = null
) : Serializable
