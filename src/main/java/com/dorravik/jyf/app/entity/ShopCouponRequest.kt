package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Asks for the coupons of one shop, given by its uuid.
 */
data class ShopCouponRequest(
        val storeUuid: String
) : Serializable
