package com.dorravik.jyf.app.module.home.shoppingcart

import com.dorravik.jyf.app.entity.CouponEntity

/**
 * The two actions of a coupon row in the cart: take an available coupon, or go use one already
 * taken.
 */
interface ICartCoupon {
    fun useCoupon(coupon: CouponEntity)
    /**
     * Called for a coupon already taken.
     */
    fun removeCoupon(coupon: CouponEntity)
}
