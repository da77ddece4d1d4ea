package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * activityUuid ties the brand to its live activity.
 */
data class LiveBrand(
        val name: String? = null,
        val logoUrl: String? = null,
        val activityUuid: String? = null
) : Serializable
