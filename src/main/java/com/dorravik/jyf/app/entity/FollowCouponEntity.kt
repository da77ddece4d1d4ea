package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 关注店铺送的券，needShow 表示是否是第一次领到，需要弹出
 */
data class FollowCouponEntity(
        val coupon: CouponEntity? = null,
        val needShow: Boolean
) : Serializable
