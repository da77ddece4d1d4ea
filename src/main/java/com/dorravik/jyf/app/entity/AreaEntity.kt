package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * One province and its cities; ids and names are strings.
 */
data class AreaEntity(
        val provinceId: String? = null,
        val provinceName: String? = null,
        val city: List<CityBean>? = null
) : Serializable
