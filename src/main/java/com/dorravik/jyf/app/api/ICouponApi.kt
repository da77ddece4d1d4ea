package com.dorravik.jyf.app.api

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.GetCouponReq
import com.dorravik.jyf.app.entity.MineCouponReq
import com.dorravik.jyf.app.entity.MineCouponResp
import com.dorravik.jyf.app.entity.ShopCouponRequest
import com.dorravik.jyf.app.entity.listdata.ListDataWithoutPage
import com.dorravik.jyf.app.entity.request.FollowCouponByStoreReq
import com.dorravik.jyf.app.entity.response.FollowCouponByStoreResp
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 优惠券接口
 */
interface ICouponApi {

    /**
     * 关注小店送的优惠券
     */
    @POST("v2/ecommerce/campaign/coupon/follow-store")
    fun queryFollowCouponByStore(@Body req: FollowCouponByStoreReq): Flowable<FollowCouponByStoreResp>

    /**
     * 小店的优惠券
     */
    @POST("v2/ecommerce/campaign/coupon/store")
    fun storeCouponList(@Body req: ShopCouponRequest): Flowable<ListDataWithoutPage<CouponEntity>>

    /**
     * 领取优惠券；GetCouponReq.entry 说明从哪里领取
     */
    @POST("v2/ecommerce/campaign/coupon/receive")
    fun receiveCoupon(@Body req: GetCouponReq): Flowable<BaseResponse>

    /**
     * 我的优惠券，按 couponStatus 分页；响应带未使用券的总数
     */
    @POST("v2/ecommerce/campaign/coupon/mine")
    fun queryMineCoupons(@Body req: MineCouponReq): Flowable<MineCouponResp<CouponEntity>>
}
