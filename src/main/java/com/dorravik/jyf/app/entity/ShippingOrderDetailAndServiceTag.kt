package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * A shipping order's detail paired with its assurance info; either may be null.
 */
data class ShippingOrderDetailAndServiceTag(
        val shippingOrderDetailVo: ShippingOrderDetailVo? = null,
        val orderAssuranceResp: OrderAssuranceResp? = null
) : Serializable
