package com.dorravik.jyf.app.api

import com.dorravik.jyf.app.entity.AppUpgradeResp
import com.dorravik.jyf.app.entity.AreaInfo
import com.dorravik.jyf.app.entity.request.GetOpenScreenListRequest
import com.dorravik.jyf.app.entity.response.AdInfoResp
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 公用接口
 */
interface ICommonApi {

    /**
     * 获取开屏广告图
     */
    @POST("v2/activity/resource/openScreenAds")
    fun fetchAdInfo(@Body request: GetOpenScreenListRequest): Flowable<AdInfoResp>


    /** 获取地址 */
    @GET("ecommerce/member/app/divisions")
    fun getAppArea(@Query("md5") md5: String): Flowable<AreaInfo>

    /**
     * APP升级接口
     */
    @GET("ecommerce/member/app/versions")
    fun appUpgrade(@Query("platform") platform: String? = null, @Query("version") version: String? = null)
            : Flowable<AppUpgradeResp>

}
