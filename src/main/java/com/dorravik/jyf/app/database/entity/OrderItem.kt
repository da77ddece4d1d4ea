package com.dorravik.jyf.app.database.entity

/**
 * An order line picked by scanning, stored in the `order_item` table.
 */
data class OrderItem(
    val orderItemNo: String,
    val shippingOrderNo: String?,
    val id: String?,
    val activityUUID: String?,
    val isPicked: Boolean
)
