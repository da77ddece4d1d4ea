package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * entry says where the coupon is taken: activity detail or store.
 */
data class GetCouponReq(
        val campaignId: String? = null,
        val couponId: String? = null,
        val entry: String
) : Serializable {
    companion object {
        const val ACTIVITY_DETAIL_ENTRY = "ACTIVITY_DETAIL"
        const val STORE_ENTRY = "STORE"
    }
}
