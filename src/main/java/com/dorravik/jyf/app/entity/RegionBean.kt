package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * A region id with its display name; either may be null.
 */
data class RegionBean(
        val regionId: String? = null,
        val regionName: String? = null
) : Serializable
