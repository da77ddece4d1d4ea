package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * Asks for the coupons of one activity by its uuid.
 */
data class ActivityDetailCouponReq(
        val activityUuid: String
) : Serializable
