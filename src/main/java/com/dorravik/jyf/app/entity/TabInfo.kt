package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * A tab's uuid and subject; both may be null.
 */
data class TabInfo(
        val uuid: String? = null,
        val subject: String? = null
) : Serializable
