package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 七鱼客服的用户资料项
 */
data class QiYuUserInfo(
        val key: String,
        val value: String? = null,
        val label: String? = null
) : Serializable
