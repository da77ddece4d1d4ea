package com.dorravik.jyf.app.module.shop.index

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.FollowCouponEntity
import com.dorravik.jyf.app.entity.ShopDetailData
import com.dorravik.jyf.app.entity.ShopResource
import com.dorravik.jyf.app.entity.listdata.ListDataWithoutPage

/**
 * 小店首页
 */
interface IShopIndex : BaseUi {

    /**
     * Each part is rendered on its own and may be null.
     */
    fun renderShopDetail(shop: ShopDetailData?)

    fun renderBanner(banner: ListDataWithoutPage<ShopResource>?)

    fun renderCoupons(coupons: List<CouponEntity>?)

    /**
     * 关注小店送的券
     */
    fun renderFollowCoupon(followCoupon: FollowCouponEntity?)

    /**
     * The coupon that was just acquired, so its entry can be updated.
     */
    fun renderCouponAcquired(coupon: CouponEntity)

    /**
     * 领券失败，券的状态已按错误更新
     */
    fun renderCouponAcquireError(coupon: CouponEntity)
}
