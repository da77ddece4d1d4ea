package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 一键转发: the activity's goods and the settings of the page the link opens
 *
 * @param increaseType none / custom (increasePrice is a percentage) / custom_absolute (in yuan)
 */
data class OnekeyForwardReq(
        val activityUuid: String? = null,
        val itemIds: List<String>? = null,
        val increaseType: String? = null,
        val increasePrice: Double? = null,
        val customerOrderActive: Boolean? = null,
        val showContacts: Boolean? = null,
        val enableAddAddress: Boolean? = null,
        val title: String? = null
) : Serializable
