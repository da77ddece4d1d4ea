package com.dorravik.jyf.app.module.brand

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.request.CouponListData

/**
 * 品牌特卖馆列表：活动商品连同优惠券返回，品牌、店铺的关注状态
 */
interface IBrandActiveView : BaseUi {

    /**
     * Coupons arrive together with the goods list data, which may be null.
     */
    fun onCouponReturn(coupons: CouponListData<CouponEntity>, data: ListData<*>?)

    fun onBrandFollowStatusReturn(isFollowed: Boolean)

    fun onBrandFollowStatusFailed()

    fun onStoreFollowStatusReturn(isFollowed: Boolean)

    fun onStoreFollowStatusFailed()
}
