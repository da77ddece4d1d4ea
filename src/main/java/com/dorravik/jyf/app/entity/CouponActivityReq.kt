package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

/**
 * A list request keyed by coupon; couponId, campaignId and insId are all required.
 */
data class CouponActivityReq(
        val couponId: String,
        val campaignId: String,
        val insId: String
) : BaseListRequest(), Serializable
