package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * Coupon request for one shop, given by its uuid.
 */
data class FollowCouponByStoreReq(
        val storeUuid: String
) : Serializable
