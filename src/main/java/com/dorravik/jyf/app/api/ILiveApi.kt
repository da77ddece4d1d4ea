/*
 * Declares Retrofit endpoints for activity goods, the live brand list and tab ad banners, mostly
 * returned as RxJava Flowables. Retrofit leaves a null brandUuid out of the live list query
 * string.
 */
package com.dorravik.jyf.app.api

import com.dorravik.jyf.app.entity.ActivityGoodsRequestOrder
import com.dorravik.jyf.app.entity.AdResp
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.BrandListData
import com.dorravik.jyf.app.entity.LiveBrandsResp
import io.reactivex.Flowable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ILiveApi {

    companion object {
        val ACTIVITY_GOODS_TYPE_DETAIL: String = "ACTIVITY_DETAIL"
        val ACTIVITY_GOODS_TYPE_BATCH: String = "BATCH_SHARE"
            get() = field
    }

    @POST("ecommerce/activity/item/list")
    fun getActivityGoodsOrderByNo(@Body request: ActivityGoodsRequestOrder): Flowable<BrandListData<BrandGoodsVo>>

    /**
     * 获取所有的直播
     */
    @GET("v2/activity/allLive")
    fun getLiveBrandList(@Query("brandUuid") topUUid: String?): Flowable<LiveBrandsResp>


    /**
     * 获取广告banner
     */
    @GET("v2/ecommerce/app/activity/ads")
    fun getIndexAd(@Query("tab") tabUUID: String): Flowable<AdResp>

    /**
     * Hits the same endpoint with the same body as getActivityGoodsOrderByNo, but returns a
     * Retrofit Call. The caller runs it with execute or enqueue instead of subscribing to a
     * Flowable.
     */
    @POST("ecommerce/activity/item/list")
    fun getActivityGoodsOrderByNoSync(@Body request: ActivityGoodsRequestOrder): Call<BrandListData<BrandGoodsVo>>
}
