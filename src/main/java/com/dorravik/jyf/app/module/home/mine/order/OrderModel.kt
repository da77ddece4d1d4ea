package com.dorravik.jyf.app.module.home.mine.order

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IOrderApi
import com.dorravik.jyf.app.entity.CancelOrderReq
import com.dorravik.jyf.app.entity.ChangeSkuReq
import com.dorravik.jyf.app.entity.LogisticTraceListReq
import com.dorravik.jyf.app.entity.LogisticTraceListResp
import com.dorravik.jyf.app.entity.OrderAssuranceReq
import com.dorravik.jyf.app.entity.OrderAssuranceResp
import com.dorravik.jyf.app.entity.OrderDetailVo
import com.dorravik.jyf.app.entity.RefundNumLimitResp
import com.dorravik.jyf.app.entity.RefundOrderItemReq
import com.dorravik.jyf.app.entity.ScanPickReq
import com.dorravik.jyf.app.entity.ScanPickResultResp
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.jyf.app.entity.ShippingOrderDetailVo
import com.dorravik.jyf.app.entity.request.OrderEvaluateReq
import com.dorravik.jyf.app.entity.request.OrderMarkReq
import com.dorravik.jyf.app.entity.request.OrderResettleReq
import io.reactivex.Flowable

/**
 * The order requests of the order pages, their cells and the scan page. Threading is left to the
 * callers.
 */
class OrderModel : BaseModel() {

    /**
     * Created with the model, not on first use as in the other models.
     */
    private val orderApi: IOrderApi = RetrofitServiceManager.create(IOrderApi::class.java)

    fun getOrderDetail(tradeOrderNo: String): Flowable<OrderDetailVo> = orderApi.orderDetail(tradeOrderNo)

    fun getShippingOrderDetail(shippingOrderNo: String): Flowable<ShippingOrderDetailVo> =
            orderApi.shippingOrderDetail(shippingOrderNo)

    /**
     * orderType tells what orderNo is: "TRADE_ORDER" or "SHIPPING_ORDER".
     */
    fun getOrderAssurance(orderNo: String, orderType: String): Flowable<OrderAssuranceResp> =
            orderApi.orderAssurances(OrderAssuranceReq(orderNo, orderType))

    /**
     * Takes a trade order number only. Shipping orders have no cancel here.
     */
    fun cancelOrder(tradeOrderNo: String): Flowable<BaseResponse> = orderApi.cancelOrder(CancelOrderReq(tradeOrderNo))

    /**
     * Settles an unpaid order again, for the pay page.
     */
    fun settle(tradeOrderNo: String?): Flowable<SettleResp> = orderApi.orderResettle(OrderResettleReq(tradeOrderNo))

    /**
     * All three values may be null and go into the request as they are.
     */
    fun evaluate(shippingOrderNo: String?, evaluateScore: Int?, evaluateDesc: String?): Flowable<BaseResponse> =
            orderApi.orderEvaluate(OrderEvaluateReq(shippingOrderNo, evaluateScore, evaluateDesc))

    /**
     * The packages of one order, each with its latest traces.
     */
    fun getLogisticTrace(orderNo: String): Flowable<LogisticTraceListResp> = getLogisticTraceList(listOf(orderNo))

    fun getLogisticTraceList(orderNos: List<String>): Flowable<LogisticTraceListResp> =
            orderApi.logisticTraceList(LogisticTraceListReq(orderNos))

    /**
     * The item number is sent apart from the request body, and the new sku goes in the body.
     */
    fun changeSku(orderItemNo: String, skuId: String): Flowable<BaseResponse> = orderApi.changeSku(orderItemNo, ChangeSkuReq(skuId))

    fun markOrder(orderItemNo: String, remarks: String): Flowable<BaseResponse> = orderApi.orderMark(OrderMarkReq(orderItemNo, remarks))

    fun refundLimitNum(activityId: String): Flowable<RefundNumLimitResp> = orderApi.refundLimitNum(activityId)

    /**
     * A single item goes as a one-element list in the refund body.
     */
    fun refundOrderItem(orderNo: String, orderItemNo: String): Flowable<BaseResponse> =
            orderApi.refundOrderItem(orderNo, RefundOrderItemReq(listOf(orderItemNo)))

    /**
     * shippingOrderNo may be null and is passed as it is together with the scanned code.
     */
    fun scanPickResult(shippingOrderNo: String?, barCode: String): Flowable<ScanPickResultResp> =
            orderApi.scanPickResult(ScanPickReq(shippingOrderNo, barCode))
}
