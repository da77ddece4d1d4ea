/*
 * Retrofit endpoints for forwarding: a POST that sends a one-key forward request body and a GET
 * that reports a forward statistic by code and integer value, both returned as RxJava Flowables.
 */
package com.dorravik.jyf.app.module.forward

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.OnekeyForwardReq
import com.dorravik.jyf.app.entity.OnekeyForwardRes
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IForwardApi {

    @POST("v2/activity/getLinkUuid")
    fun forward(@Body req: OnekeyForwardReq): Flowable<OnekeyForwardRes>

    @GET("ecommerce/metrics/forwardStat")
    fun forwardStatistics(@Query("code") code: String, @Query("value") value: Int): Flowable<BaseResponse>

    companion object {}
}
