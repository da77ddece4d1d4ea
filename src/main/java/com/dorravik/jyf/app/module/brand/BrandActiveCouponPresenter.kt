/*
 * Claims one coupon for the activity detail entry and reports the outcome to the view. A loading
 * indicator is tied to the request through the view's display. On success the view gets the
 * coupon's campaign and coupon ids. On failure a toast is always shown, and for some business
 * errors the view is told to change the coupon's status.
 */
package com.dorravik.jyf.app.module.brand

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.ICouponApi
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.GetCouponReq

class BrandActiveCouponPresenter(ui: IBrandActiveCouponView) : BasePresenter<IBrandActiveCouponView>(ui) {
  private val couponApi = RetrofitServiceManager.create(ICouponApi::class.java)


  fun getCoupon(coupon: CouponEntity) {
    addDisposable(
        couponApi.receiveCoupon(GetCouponReq(coupon.campaignId, coupon.couponId, GetCouponReq.ACTIVITY_DETAIL_ENTRY))
        .async()
        .autoLoading(ui.viewDisplay)
        .netSubscribe({
          // Null ids are passed as empty strings, so the view always receives non-null values.
          ui.getCouponSuccess(coupon.campaignId ?: "", coupon.couponId ?: "")
        }, {
          // Every failure, whether network or business, shows its message as a toast.
          ToastHelper.showToast(it.throwableToString())
          // The status is changed only for a BizFailedException whose code the coupon's
          // onAcquireErrorIgnoreStock accepts. Other errors end with the toast.
          if (it is BizFailedException && coupon.onAcquireErrorIgnoreStock(it.code)) {
            ui.changeCouponStatus(coupon)
          }
        })
    )
  }
}
