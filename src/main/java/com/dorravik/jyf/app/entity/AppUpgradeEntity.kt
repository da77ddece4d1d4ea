package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * code 是 REQUIRED 或 OPTIONAL
 */
data class AppUpgradeEntity(
        val code: String? = null
) : Serializable
