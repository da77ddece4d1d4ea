package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Checks these items of one trade order together.
 */
data class CanRmaSubmitReq(
        val tradeOrderNo: String,
        val orderItemNos: List<String>
) : Serializable
