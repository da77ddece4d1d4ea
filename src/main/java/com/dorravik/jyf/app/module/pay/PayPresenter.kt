/*
 * Drives the pay screen. Each method starts a PayModel or MineModel request on the async
 * scheduler, registers the disposable with the base presenter, and reports the result through
 * IPayView callbacks or toasts. A balance payment reports success straight from the response.
 * Other payment types hand the returned payInfo to the WeChat or Alipay SDK. payStatus then
 * confirms the outcome, and getAccountInfo loads the balance shown on the common page.
 */
package com.dorravik.jyf.app.module.pay

import android.app.Activity
import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreutil.rx.ShowErrorLayout
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.alipay.AlipayManager
import com.dorravik.jyf.app.module.home.mine.MineModel
import com.dorravik.jyf.app.wx.WXManager

class PayPresenter(ui: IPayView) : BasePresenter<IPayView>(ui) {

    private val payModel = PayModel()
    private val mineModel = MineModel()

    companion object {

    }

    fun pay(activity: Activity, unionPayNo: String, payType: String) {
        addDisposable(payModel.pay(unionPayNo, payType).async()
                .autoLoading(ui.viewDisplay, "")
                .netSubscribe({
                    // Balance payments need no SDK step here, so the response goes straight to
                    // onPaySuccess.
                    if (payType == "BALANCE") {
                        ui.onPaySuccess(it)
                    } else {
                        val payInfo = it.payInfo
                        // A null payInfo ends the flow silently, with no callback and no toast.
                        if (payInfo != null) {
                            val alipayBody = payInfo.body
                            // No body means a WeChat payment, otherwise the body is handed to Alipay
                            if (alipayBody.isNullOrBlank()) {
                                WXManager.sendPayReq(payInfo)
                            } else {
                                AlipayManager.pay(activity, alipayBody)
                            }
                        }
                    }
                }, {
                    // Known business error codes map to dedicated view callbacks. Any other code,
                    // or an error that is not a BizFailedException, only shows its message as a
                    // toast.
                    if (it != null && it is BizFailedException) {
                        when (it.code) {
                            "ORDER_PAID" -> ui.onOrderPaid()
                            "ORDER_CLOSED" -> ui.onOrderClosed()
                            "ORDER_TIME_OUT" -> ui.onOrderTimeout()
                            else -> ToastHelper.showToast(it.message)
                        }
                    } else {
                        ToastHelper.showToast(it?.message)
                    }
                }
        ))
    }

    fun payStatus(unionPayNo: String, payType: String, isRefresh: Boolean) {
        addDisposable(payModel.payStatus(unionPayNo, payType).async()
                .autoLoading(ui.viewDisplay, "")
                .netSubscribe({
                    when (it.payStatus) {
                        "PAID" -> ui.onPaySuccess(it)
                        "WAIT_PAY", "CLOSED" -> {
                            // On a refresh, an unpaid or closed order is not reported as a
                            // failure. Status values other than the three listed are ignored
                            // whether or not this is a refresh.
                            if (isRefresh) return@netSubscribe

                            ToastHelper.showToast(R.string.pay_failed)
                            ui.onPayFailed()
                        }
                    }
                }
        ))
    }

    fun getAccountInfo() {
        addDisposable(
                mineModel.getBalanceInfo()
                        .async()
                        .doOnSubscribe { ui.commonPage.showLoadingLayout() }
                        .netSubscribe({
                            ui.commonPage.showDataLayout()
                            ui.showAccountInfo(it)
                        }, ShowErrorLayout(ui.commonPage))
        )
    }
}
