package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Identifies the trade order only by its number.
 */
data class CancelOrderReq(val tradeOrderNo: String) : Serializable
