package com.dorravik.jyf.app.api

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.jyf.app.entity.BatchCountVo
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.FollowReq
import com.dorravik.jyf.app.entity.SupplierFollowedBrandDetailEntity
import com.dorravik.jyf.app.entity.request.ActivityDetailCouponReq
import com.dorravik.jyf.app.entity.request.BatchCountReq
import com.dorravik.jyf.app.entity.request.CouponListData
import com.dorravik.jyf.app.entity.request.EmptyRequest
import com.dorravik.jyf.app.entity.request.SupplierUnfollowReq
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 品牌接口
 */
interface IBrandApi {

    /**
     * 关注品牌
     */
    @POST("v2/ecommerce/supplier/follow")
    fun follow(@Body req: FollowReq): Flowable<BaseResponse>

    /**
     * 取消关注品牌
     */
    @POST("v2/ecommerce/supplier/unfollow")
    fun unFollow(@Body req: SupplierUnfollowReq): Flowable<BaseResponse>

    /**
     * 我关注的品牌
     */
    @POST("v2/ecommerce/supplier/followed/list")
    fun getMineFocusBrands(@Body req: EmptyRequest): Flowable<ListData<SupplierFollowedBrandDetailEntity>>

    /**
     * 活动批量转发的数目
     */
    @POST("v2/activity/batch/count")
    fun batchCount(@Body req: BatchCountReq): Flowable<BatchCountVo>

    /**
     * 活动详情的优惠券
     */
    @POST("v2/ecommerce/campaign/coupon/activity")
    fun getActivityDetailCoupon(@Body req: ActivityDetailCouponReq): Flowable<CouponListData<CouponEntity>>
}
