package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 首页 tab，type 是 ALL、FOLLOW、TAB_TYPE_AD 或 TAB_TYPE_CATEGORY
 */
data class HomeTabInfoVo(
        val uuid: String? = null,
        val name: String? = null,
        val type: String? = null
) : Serializable
