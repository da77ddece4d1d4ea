package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * orderType: TRADE_ORDER or SHIPPING_ORDER, what orderNo is.
 */
data class OrderAssuranceReq(val orderNo: String, val orderType: String) : Serializable
