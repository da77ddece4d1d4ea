package com.dorravik.jyf.app.module.home.mine.order.cell

import android.content.Context
import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.showToast
import com.dorravik.jyf.app.module.brand.GoodDetailModel
import com.dorravik.jyf.app.module.home.mine.order.OrderModel
import com.dorravik.jyf.app.module.home.mine.order.aftersales.RmaModel
import com.lorsalix.apollo.core.Apollo
import unnamed.isNetTrue
import unnamed.toDoubleIgnoreException

/**
 * The requests of one goods line: remark, refund, after-sales and SKU change.
 */
class OrderDetailCellPresenter(view: IOrderDetailCellView) : BasePresenter<IOrderDetailCellView>(view) {

    private val orderModel = OrderModel()
    /**
     * Built only when after-sales or a SKU change is first asked for, so a plain remark or refund
     * never creates these models.
     */
    private val rmaModel by lazy { RmaModel() }
    private val goodDetailModel by lazy { GoodDetailModel() }

    fun markOrder(orderItemNo: String, remark: String) {
        // On success the view gets the remark that was sent, so it can show it without reloading
        // the order.
        addDisposable(orderModel.markOrder(orderItemNo, remark).async().autoLoading(ui.viewDisplay)
                .netSubscribe({ ui.orderMarkSuccess(remark) }))
    }

    /**
     * First asks how many refunds the member has left in this activity; the view shows that and
     * asks again before [checkRefundLimit] sends the refund.
     */
    fun refundOrderItem(context: Context, activityId: String, orderNo: String, orderItemNo: String) {
        addDisposable(orderModel.refundLimitNum(activityId).async().autoLoading(ui.viewDisplay)
                .netSubscribe({ ui.refundLimitNum(context, it, orderNo, orderItemNo) }))
    }

    /**
     * Sends the refund the member confirmed. A refusal with a code goes to the order pages, which
     * explain it and reload; any other error is shown as a toast.
     */
    fun checkRefundLimit(orderNo: String, orderItemNo: String) {
        addDisposable(orderModel.refundOrderItem(orderNo, orderItemNo).async().autoLoading(ui.viewDisplay)
                .netSubscribe({ ui.refundOrderItemSuccess() }, { t ->
                    if (t is BizFailedException && !t.code.isNullOrEmpty()) {
                        Apollo.emit("REFUND_ORDER_ITEM_FAILURE", t)
                    } else {
                        t.showToast()
                    }
                }))
    }

    fun applyAfterSales(tradeOrderNo: String, orderItemNos: List<String>) {
        addDisposable(rmaModel.canSubmitRma(tradeOrderNo, orderItemNos).async().autoLoading(ui.viewDisplay)
                .netSubscribe({ resp ->
                    if (resp.canSubmit.isNetTrue()) {
                        ui.conformWithRmaCondition(resp)
                    } else {
                        ui.notConformWithRmaCondition(resp.message, resp.customerServiceUrl, resp.categoryName, resp.customerServiceId)
                    }
                }))
    }

    /**
     * Loads the item's other SKUs: those in stock at the price paid can be chosen (1), the rest
     * are shown disabled (3).
     */
    fun selectSku(skuId: String, salePrice: String, itemId: String, activityId: String) {
        addDisposable(goodDetailModel.getGoodDetail(itemId, activityId).async().autoLoading(ui.viewDisplay)
                .netSubscribe({ res ->
                    ui.onGoodDetailLoad(res.item?.skus?.filter { it.id != skuId }?.onEach {
                        // A null stock flag counts as out of stock. Prices compare as numbers, so
                        // "99" and "99.00" are the same price.
                        it.selectStatus = if (it.isInStock == true &&
                                it.salePrice.toDoubleIgnoreException() == salePrice.toDoubleIgnoreException()) 1 else 3
                    })
                }))
    }
}
