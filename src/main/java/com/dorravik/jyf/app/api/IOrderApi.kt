/*
 * Declares Retrofit endpoints for the order flow: order counts, the preorder page, settlement and
 * re-settlement, cancellation, order and shipping details, logistics, assurances, scan pickup,
 * remarks, evaluation, SKU change, refunds and refund limits. The preorder page and settlement
 * both take a SettleRequest body, and settlement and re-settlement both return SettleResp. Path
 * placeholders are filled from the annotated arguments. The refund path appends the literal
 * ":refund" after the order number, so order "A1" posts to ecommerce/trade/order/A1:refund.
 */
package com.dorravik.jyf.app.api

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.CancelOrderReq
import com.dorravik.jyf.app.entity.ChangeSkuReq
import com.dorravik.jyf.app.entity.LogisticDetailReq
import com.dorravik.jyf.app.entity.LogisticDetailResp
import com.dorravik.jyf.app.entity.LogisticTraceListReq
import com.dorravik.jyf.app.entity.LogisticTraceListResp
import com.dorravik.jyf.app.entity.OrderAssuranceReq
import com.dorravik.jyf.app.entity.OrderAssuranceResp
import com.dorravik.jyf.app.entity.OrderDetailVo
import com.dorravik.jyf.app.entity.OrderSumVo
import com.dorravik.jyf.app.entity.PreOrderRes
import com.dorravik.jyf.app.entity.RefundNumLimitResp
import com.dorravik.jyf.app.entity.RefundOrderItemReq
import com.dorravik.jyf.app.entity.ScanPickReq
import com.dorravik.jyf.app.entity.ScanPickResultResp
import com.dorravik.jyf.app.entity.SettleRequest
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.jyf.app.entity.ShippingOrderDetailVo
import com.dorravik.jyf.app.entity.request.OrderEvaluateReq
import com.dorravik.jyf.app.entity.request.OrderMarkReq
import com.dorravik.jyf.app.entity.request.OrderResettleReq
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface IOrderApi {

    /**
     * 订单信息统计数目
     */
    @GET("ecommerce/trade/order/sum_info")
    fun getOrderSumInfo(): Flowable<OrderSumVo>

    @POST("ecommerce/trade/order/cancel")
    fun cancelOrder(@Body cancelOrderReq: CancelOrderReq): Flowable<BaseResponse>

    /**
     * 下单
     */
    @POST("ecommerce/trade/order/settle")
    fun orderAndSettle(@Body settleRequest: SettleRequest): Flowable<SettleResp>

    @POST("ecommerce/trade/logistic/detail")
    fun logisticDetail(@Body logisticDetailReq: LogisticDetailReq): Flowable<LogisticDetailResp>

    @POST("ecommerce/logistic/last/trace/list")
    fun logisticTraceList(@Body logisticTraceListReq: LogisticTraceListReq): Flowable<LogisticTraceListResp>

    @POST("ecommerce/trade/order/assurances")
    fun orderAssurances(@Body req: OrderAssuranceReq): Flowable<OrderAssuranceResp>

    @POST("ecommerce/trade/order/scan")
    fun scanPickResult(@Body scanPickReq: ScanPickReq): Flowable<ScanPickResultResp>

    /**
     * Unlike the other paths here, this one starts with a slash. Retrofit therefore resolves it
     * against the host root and drops any path segments the base URL carries.
     */
    @POST("/ecommerce/trade/order/evaluate")
    fun orderEvaluate(@Body req: OrderEvaluateReq): Flowable<BaseResponse>

    @POST("ecommerce/trade/order/change_remark")
    fun orderMark(@Body orderMarkReq: OrderMarkReq): Flowable<BaseResponse>

    /**
     * 订单重新结算
     */
    @POST("ecommerce/trade/order/resettle")
    fun orderResettle(@Body orderResettleReq: OrderResettleReq): Flowable<SettleResp>

    /**
     * Retrofit URL-encodes the order number into the path by default, so a slash inside it becomes
     * %2F rather than a new segment.
     */
    @GET("ecommerce/trade/order/detail/{tradeOrderNo}")
    fun orderDetail(@Path("tradeOrderNo") tradeOrderNo: String): Flowable<OrderDetailVo>

    /**
     * Uses PUT on the order item resource itself with a ChangeSkuReq body, so item "I9" is sent to
     * ecommerce/trade/order/I9.
     */
    @PUT("ecommerce/trade/order/{orderItemNo}")
     fun changeSku(@Path("orderItemNo") orderItemNo: String, @Body changeSkuReq: ChangeSkuReq): Flowable<BaseResponse>

    /**
     * 退款
     */
    @POST("ecommerce/trade/order/{orderNo}:refund")
    fun refundOrderItem(@Path("orderNo") orderNo: String, @Body refundOrderItemReq: RefundOrderItemReq): Flowable<BaseResponse>

    /**
     * 下单预订单页面
     */
    @POST("ecommerce/trade/order/preorder/page")
    fun preOrderPage(@Body request: SettleRequest): Flowable<PreOrderRes>

    @GET("ecommerce/trade/shippingorder/{shippingOrderNo}")
    fun shippingOrderDetail(@Path("shippingOrderNo") shippingOrderNo: String): Flowable<ShippingOrderDetailVo>

    /**
     * The activity id sits in the middle of the path, so activityId "7" requests
     * ecommerce/trade/order/7/member/refund/num.
     */
    @GET("ecommerce/trade/order/{activityId}/member/refund/num")
    fun refundLimitNum(@Path("activityId") activityId: String): Flowable<RefundNumLimitResp>
}
