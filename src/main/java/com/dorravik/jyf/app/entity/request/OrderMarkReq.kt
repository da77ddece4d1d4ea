package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * Sets the remarks of one order item; both fields are required.
 */
data class OrderMarkReq(val orderItemNo: String, val remarks: String) : Serializable
