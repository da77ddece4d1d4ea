package com.dorravik.jyf.app.module.pay

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.AccountInfoResp

/**
 * The pay page as [PayPresenter] drives it.
 */
interface IPayView : BaseUi {

    /**
     * Loading and error states of the page while the balance loads.
     */
    val commonPage: CommonPageDelegate

    /**
     * The order is paid: the balance payment's answer or the paid status.
     */
    fun onPaySuccess(resp: BaseResponse)

    /**
     * The payment did not go through; the page stays open so the order can be paid again.
     */
    fun onPayFailed()

    fun onOrderPaid()

    /**
     * The order can no longer be paid here: closed, or its time to pay ran out.
     */
    fun onOrderClosed()

    fun onOrderTimeout()

    fun showAccountInfo(account: AccountInfoResp)
}
