/*
 * Declares Retrofit endpoints to pay an order and check its payment status. pay posts OrderPayReq
 * as the body, while payStatus passes unionPayNo and payType as GET query parameters.
 */
package com.dorravik.jyf.app.api

import com.dorravik.jyf.app.entity.OrderPayReq
import com.dorravik.jyf.app.entity.OrderPayResp
import com.dorravik.jyf.app.entity.PayStatusResp
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Body

interface IPayApi {

    /**
     * 支付订单
     */
    @POST("ecommerce/trade/order/pay")
    fun pay(@Body orderPayReq: OrderPayReq): Flowable<OrderPayResp>

    /**
     * 查询支付状态
     */
    @GET("ecommerce/trade/order/pay_status")
    fun payStatus(@Query("unionPayNo") unionPayNo: String,
                  @Query("payType") payType: String): Flowable<PayStatusResp>
}
