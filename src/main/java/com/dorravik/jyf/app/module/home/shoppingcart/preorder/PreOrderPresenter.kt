package com.dorravik.jyf.app.module.home.shoppingcart.preorder

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IAddressApi
import com.dorravik.jyf.app.api.IOrderApi
import com.dorravik.jyf.app.constant.BizErrorCodes
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.entity.SettleRequest
import com.dorravik.jyf.app.entity.UUIDAddressRequest
import com.dorravik.jyf.app.module.placeorder.IPlaceOrderView

/**
 * The order preview and the order itself, for the cart (which opens the preview) and the place
 * order page (which refreshes the preview and places the order).
 */
class PreOrderPresenter(ui: IPreOrderView) : BasePresenter<IPreOrderView>(ui) {

    private val orderApi = RetrofitServiceManager.create(IOrderApi::class.java)
    private val addressApi = RetrofitServiceManager.create(IAddressApi::class.java)

    /**
     * Asks for the preview of the selected cart items and hands it to [IPreOrderView.onPreOrderPage].
     * @param checkDate whether the server checks the items' sale dates
     * @param noAddressNotice shown instead of the preview when there is no address; null lets the
     * preview open without one
     * @param couponSource the shipping type the preview starts from
     */
    fun startPreOrder(selectedSerialNos: List<String>, selectedAddress: AddressVo?, checkDate: Boolean,
                      noAddressNotice: String?, couponSource: String?) {
        // Only a missing address together with a notice stops here; with a null notice the preview
        // is asked for with a null address uuid.
        if (selectedAddress == null && noAddressNotice != null) {
            ToastHelper.showToast(noAddressNotice)
            return
        }
        // The shipping type goes in as the default, so the server picks the starting coupons and
        // fees for it.
        val request = SettleRequest(selectedSerialNos, selectedAddress?.uuid, checkDate, defaultShippingType = couponSource)
        addDisposable(orderApi.preOrderPage(request)
                .async()
                .autoLoading(ui.viewDisplay)
                .netSubscribe({ ui.onPreOrderPage(it, selectedSerialNos) }, { onOrderError(it) }))
    }

    /**
     * Asks for the preview again with the page's choices; the place order page redraws from it.
     */
    fun requestPreOrder(redEnvelopValue: String?, userCouponIds: List<String>, noItems: List<String>, address: AddressVo?,
                        checkDate: Boolean, shippingTypeMap: Map<String, String>, shippingType: String?) {
        val request = SettleRequest(noItems, address?.uuid, checkDate, redEnvelopValue, userCouponIds, shippingTypeMap, shippingType)
        addDisposable(orderApi.preOrderPage(request)
                .async()
                .autoLoading(ui.viewDisplay)
                .doFinally { (ui as? IPlaceOrderView)?.refreshComplete() }
                .netSubscribe({ ui.onPreOrderPage(it, noItems) }, {
                    // A preview the server no longer gives can't be shown: the page closes.
                    if (it is BizFailedException && it.code != BizErrorCodes.getErrorCodeMaybeDeleted()) {
                        ToastHelper.showToast(it.message)
                        (ui as? IPlaceOrderView)?.closePage()
                    } else {
                        // The maybe-deleted code, and anything that is not a business failure,
                        // goes to onOrderError, which reports missing cart items or shows a toast.
                        onOrderError(it)
                    }
                }))
    }

    /**
     * Places the order; the settled order goes to [IPreOrderView.onSettled] for payment.
     */
    fun placeOrder(redEnvelopValue: String?, userCouponIds: List<String>, noItems: List<String>, address: AddressVo?,
                   shippingTypeMap: Map<String, String>, shippingType: String?) {
        // Placing the order always sends checkDate as false, whatever the preview used.
        val request = SettleRequest(noItems, address?.uuid, false, redEnvelopValue, userCouponIds, shippingTypeMap, shippingType)
        addDisposable(orderApi.orderAndSettle(request)
                .async()
                .autoLoading(ui.viewDisplay)
                .netSubscribe({ ui.onSettled(it) }, {
                    // This code keeps the page open and lets it react to the amount; every other
                    // failure takes the common path.
                    if (it is BizFailedException && it.code == INVALID_DISCOUNT_AMOUNT) {
                        ToastHelper.showToast(it.message)
                        ui.invalidDiscountAmount()
                    } else {
                        onOrderError(it)
                    }
                }))
    }

    /**
     * Reloads the address with this uuid (the default address for null) into the place order page.
     */
    fun refreshAddressUuid(uuid: String?) {
        // No loading view here; only a place order page receives the address, other views ignore
        // it.
        addDisposable(addressApi.getMemberAddress(UUIDAddressRequest(uuid))
                .async()
                .netSubscribe({ (ui as? IPlaceOrderView)?.updateAddress(it.address) }))
    }

    private fun onOrderError(e: Throwable?) {
        // The maybe-deleted code means selected cart items are gone, and the view gets the server
        // message; any other error becomes a toast.
        if (e is BizFailedException && e.code == BizErrorCodes.getErrorCodeMaybeDeleted()) {
            ui.cartItemNotFound(e.message)
        } else {
            ToastHelper.showToast(e.throwableToString())
        }
    }

    companion object {
        /**
         * The red envelope amount asked for is no longer available.
         */
        const val INVALID_DISCOUNT_AMOUNT = "INVALID_DISCOUNT_AMOUNT"
    }
}
