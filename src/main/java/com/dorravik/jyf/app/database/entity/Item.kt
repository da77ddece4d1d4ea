package com.dorravik.jyf.app.database.entity

/**
 * One goods item of an activity and how it was forwarded, stored in the `item` table.
 */
data class Item(
    val id: String,
    val activityUUID: String,
    val activityItemNo: String?,
    val isSharedSingle: Boolean?,
    val isSharedBatch: Boolean?,
    val increasePrice: Double?,
    val createDate: Long?,
    val updateDate: Long?
)
