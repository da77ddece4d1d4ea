/*
 * Declares two Retrofit POST endpoints for a member's return-and-refund flow. canRmaSubmit asks
 * whether an order may be returned, and submitRma files the application; each sends its request
 * object as the body.
 */
package com.dorravik.jyf.app.api

import com.dorravik.jyf.app.entity.CanRmaSubmitReq
import com.dorravik.jyf.app.entity.CanRmaSubmitResp
import com.dorravik.jyf.app.entity.SubmitRmaReq
import com.dorravik.jyf.app.entity.SubmitRmaResp
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

interface IRmaApi {

    /**
     * 查询订单是否可以退货退款
     */
    @POST("ecommerce/trade/order/member/canOrNotRMASubmit")
    fun canRmaSubmit(@Body canRmaSubmitReq: CanRmaSubmitReq): Flowable<CanRmaSubmitResp>

    /**
     * 申请退货退款
     */
    @POST("ecommerce/trade/order/member/refundAndReturnSubmit")
    fun submitRma(@Body submitRmaReq: SubmitRmaReq): Flowable<SubmitRmaResp>
}
