package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Refund request naming one or more order items by their numbers.
 */
data class RefundOrderItemReq(val orderItemNos: List<String>) : Serializable
