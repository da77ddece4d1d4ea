package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * code 是 REQUIRED 或 OPTIONAL，downloadUrl 是新版本安装包的地址
 */
data class AppUpgradeEntity(
        val code: String? = null,
        val downloadUrl: String? = null
) : Serializable
