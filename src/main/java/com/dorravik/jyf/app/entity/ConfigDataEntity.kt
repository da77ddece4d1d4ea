package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Parsed config; home and notify are each null when absent.
 */
data class ConfigDataEntity(
        val home: Home? = null,
        val notify: Notify? = null
) : Serializable {
    data class Home(
            val topSellerLink: String? = null
    ) : Serializable

    data class Notify(
            val flashMsg: FollowNotifyItem? = null,
            val ivr: FollowNotifyItem? = null
    ) : Serializable
}
