/*
 * Sends delete, pick and mark-picked requests for one order serial number through
 * ShoppingCartModel and reports each success back to the IPickOrderItemView. Every call uses the
 * same chain: async, then autoLoading bound to the view's viewDisplay, then netSubscribe with a
 * success lambda. The resulting subscription goes to addDisposable.
 */
package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.app.module.brand.ShoppingCartModel

class PickOrderItemPresenter(ui: IPickOrderItemView) : BasePresenter<IPickOrderItemView>(ui) {

    private val mModel = ShoppingCartModel()

    fun deleteOrder(serialNo: String) {
        addDisposable(mModel.deleteOrder(serialNo)
                .async()
                .autoLoading(ui.viewDisplay)
                .netSubscribe({
                    ui.deleteOrderSuccess()
                })
        )
    }

    /**
     * useAddress goes to the model and is passed unchanged to pickOrderSuccess, so the view learns
     * which option it asked for.
     */
    fun pickOrder(serialNo: String, useAddress: Boolean) {
        addDisposable(mModel.pickOrder(serialNo, useAddress)
                .async()
                .autoLoading(ui.viewDisplay)
                .netSubscribe({
                    ui.pickOrderSuccess(useAddress)
                })
        )
    }

    fun markPickedOrder(serialNo: String) {
        addDisposable(mModel.markPickedOrder(serialNo)
                .async()
                .autoLoading(ui.viewDisplay)
                .netSubscribe({
                    ui.markPickedOrderSuccess()
                })
        )
    }
}
