package com.dorravik.jyf.app.database.dao

import com.dorravik.jyf.app.database.entity.OrderItem

interface OrderItemDao {
    fun insertOrderItem(item: OrderItem)
    /**
     * Null when no order line with this number is stored.
     */
    fun getOrderItem(orderItemNo: String?): OrderItem?
    fun countByShippingOrderNo(shippingOrderNo: String?): Int
}
