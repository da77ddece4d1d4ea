package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * A shipping order's rating: 1 to 5 stars and an optional text.
 */
data class OrderEvaluateReq(
        val shippingOrderNo: String?,
        val evaluateScore: Int?,
        val evaluateDesc: String?
) : Serializable
