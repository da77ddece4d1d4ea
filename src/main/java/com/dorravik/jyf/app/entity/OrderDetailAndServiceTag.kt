package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Pairs an order's detail with its assurance answer; either may be null.
 */
data class OrderDetailAndServiceTag(
        val orderDetailVo: OrderDetailVo? = null,
        val orderAssuranceResp: OrderAssuranceResp? = null
) : Serializable
