/*
 * Sends actions for a single order card through OrderModel and reports success back to the
 * IOrderCellView. Each request runs via async and shows loading on ui.viewDisplay while pending.
 * The subscription is then handed to addDisposable. Only a success callback is given to
 * netSubscribe.
 */
package com.dorravik.jyf.app.module.home.mine.order

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe

class OrderCellPresenter(orderCellView: IOrderCellView) : BasePresenter<IOrderCellView>(orderCellView) {

    private val orderModel = OrderModel()

    /**
     * 底款结算
     */
    fun orderResettle(tradeOrderNo: String?) {

        // On success, the settle result goes to orderResettleSuccess; tradeOrderNo may be null and
        // is forwarded unchanged.
        addDisposable(
            orderModel.settle(tradeOrderNo)
                .async()
                .autoLoading(ui.viewDisplay)
                .netSubscribe(
                    {
                       ui.orderResettleSuccess(it)
                    }
                )
        )
    }

    /**
     * Uses the same pipeline as orderResettle, forwarding the ship order number, score and
     * description, all nullable, to OrderModel.evaluate.
     */
    fun orderEvaluate(shipOrderNo: String?, evaluateScore: Int?, evaluateDesc: String?) {
        addDisposable(
            orderModel.evaluate(shipOrderNo, evaluateScore, evaluateDesc)
                .async()
                .autoLoading(ui.viewDisplay)
                .netSubscribe(
                    {
                        ui.orderEvaluateSuccess(it)
                    }
                )
        )
    }

}
