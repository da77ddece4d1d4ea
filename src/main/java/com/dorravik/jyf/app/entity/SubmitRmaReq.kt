package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Submits an Rma for some items of one trade order; every field is non-null.
 */
data class SubmitRmaReq(
        val tradeOrderNo: String,
        val orderItemNos: List<String>,
        val rmaType: String,
        val reasonCode: String,
        val comment: String,
        val shippingContact: String,
        val shippingPhone: String,
        val images: List<String>
) : Serializable
