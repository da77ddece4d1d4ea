package com.dorravik.jyf.app.module.brand

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.CouponEntity

/**
 * 特卖馆优惠券：领取结果
 */
interface IBrandActiveCouponView : BaseUi {

    /**
     * Reports a coupon taken, by its campaign and coupon ids.
     */
    fun getCouponSuccess(campaignId: String, couponId: String)

    /**
     * 领取失败但不影响库存，按券当前的状态重新显示
     */
    fun changeCouponStatus(coupon: CouponEntity)
}
