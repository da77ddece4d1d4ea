package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * A city with its regions; region may be null.
 */
data class CityBean(
        val cityId: String? = null,
        val cityName: String? = null,
        val region: List<RegionBean>? = null
) : Serializable
