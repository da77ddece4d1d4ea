package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * payType picks the pay channel; both fields are required.
 */
data class OrderPayReq(
        val unionPayNo: String,
        val payType: String
) : Serializable
