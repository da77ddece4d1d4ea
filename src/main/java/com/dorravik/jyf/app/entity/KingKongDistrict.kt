package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 金刚区入口
 */
data class KingKongDistrict(
        val icon: String? = null,
        val url: String? = null,
        val title: String? = null,
        val description: String? = null
) : Serializable
