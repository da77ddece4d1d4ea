package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * One order assurance: the type code, its shown name and a remark.
 */
data class AssuranceEntity(
        val assuranceType: String? = null,
        val assuranceTypeName: String? = null,
        val assuranceRemark: String? = null
) : Serializable
