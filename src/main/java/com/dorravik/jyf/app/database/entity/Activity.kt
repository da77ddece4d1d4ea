package com.dorravik.jyf.app.database.entity

/**
 * A sale activity's forwarding settings, stored in the `activity` table.
 */
data class Activity(
    val activityUUID: String,
    val imageSetting: String?,
    val increaseType: String?,
    val increasePrice: Double?,
    val onekeyIncreaseType: String?,
    val onekeyIncreasePrice: Double?,
    val createDate: Long?,
    val updateDate: Long?,
    val onekeySelectedIds: String?,
    val onekeyCustomerOrderActive: Boolean? = null,
    val onekeyShowContacts: Boolean? = null,
    val onekeyEnableAddAddress: Boolean? = null,
    val onekeyCustomTitle: String? = null
)
