package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * active is nullable, so null has to be handled apart from false.
 */
data class FollowNotifyItem(
        val active: Boolean? = null,
        val title: String? = null,
        val subMsg: String? = null,
        val subMsgLong: String? = null
) : Serializable
