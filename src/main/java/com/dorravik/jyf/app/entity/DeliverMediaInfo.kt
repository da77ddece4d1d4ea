package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * createTime is a Long, unlike the String times elsewhere, and may be null.
 */
data class DeliverMediaInfo(
        val media: String? = null,
        val desc: String? = null,
        val createTime: Long? = null
) : Serializable
