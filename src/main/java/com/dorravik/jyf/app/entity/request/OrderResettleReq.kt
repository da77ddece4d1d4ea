package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * Settles one trade order again; the order number may be null.
 */
data class OrderResettleReq(val tradeOrderNo: String?) : Serializable
