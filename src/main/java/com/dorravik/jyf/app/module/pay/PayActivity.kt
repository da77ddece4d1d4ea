package com.dorravik.jyf.app.module.pay

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.foundation.base.arch.injectCommonLayout
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.AccountInfoResp
import com.dorravik.jyf.app.entity.PayResp
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.utils.Router
import unnamed.toDoubleIgnoreException

/**
 * 收银台: pays a settled order from the balance, through WeChat or through Alipay. The wallets
 * answer under PAY_RESP ([onPayResp]); back from a wallet, the page asks the order's pay status.
 */
class PayActivity : BaseAppActivity(), IPayView {

    /**
     * The order to pay. Without it, or without its unionPayNo, the pay button does nothing.
     */
    var settleResp: SettleResp? = null

    /**
     * The page that opened this one, e.g. the cart or the order page.
     */
    var source: String? = null

    private val presenter = PayPresenter(this)

    override lateinit var commonPage: CommonPageDelegate

    /**
     * The wallet payment waiting for its answer, if any.
     */
    private var walletPayType: String? = null

    override fun getLayoutId(): Int = R.layout.a_pay

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.pay_title)

    override fun initPage(bundle: Bundle?) {
        // Retry reloads only the balance, the one request this page makes on opening.
        commonPage = findViewById<View>(R.id.l_pay_content).injectCommonLayout(false, null, retry = {
            presenter.getAccountInfo()
        })
        // A missing payAmount still fills the currency format, with an empty amount.
        findViewById<TextView>(R.id.tv_pay_amount).text = ResourceUtil.getString(R.string.cny_str, settleResp?.payAmount ?: "")
        findViewById<View>(R.id.btn_pay).setOnClickListener { pay() }
        presenter.getAccountInfo()
    }

    private fun pay() {
        val unionPayNo = settleResp?.unionPayNo ?: return
        // Any choice other than balance or Alipay, including nothing checked, pays through WeChat.
        val payType = when (findViewById<RadioGroup>(R.id.rg_pay_type).checkedRadioButtonId) {
            R.id.rb_pay_balance -> PAY_TYPE_BALANCE
            R.id.rb_pay_alipay -> PAY_TYPE_ALIPAY
            else -> PAY_TYPE_WECHAT
        }
        // Only wallet payments wait for an answer under PAY_RESP. A balance payment clears any
        // earlier pending wallet.
        walletPayType = if (payType == PAY_TYPE_BALANCE) null else payType
        presenter.pay(this, unionPayNo, payType)
    }

    override fun onResume() {
        super.onResume()
        // Back from a wallet that has not answered: the order's status tells, without a failure
        // message while it is still unpaid.
        val payType = walletPayType ?: return
        presenter.payStatus(settleResp?.unionPayNo ?: return, payType, true)
    }

    fun onPayResp(resp: PayResp) {
        // An answer with no wallet payment pending is ignored, such as one after the payment was
        // already settled.
        val payType = walletPayType ?: return
        if (resp.success) {
            // A wallet's success is still checked against the order's status; false lets an unpaid
            // order show a failure.
            presenter.payStatus(settleResp?.unionPayNo ?: return, payType, false)
        } else {
            // Cleared so that the next onResume does not ask the order's status again.
            walletPayType = null
            ToastHelper.showToast(if (resp.message.isNullOrEmpty()) getString(R.string.pay_failed) else resp.message)
            onPayFailed()
        }
    }

    override fun showAccountInfo(account: AccountInfoResp) {
        findViewById<TextView>(R.id.tv_balance).text = ResourceUtil.getString(R.string.cny_str, account.balance ?: "0")
        // The balance pays only an order it covers.
        val enough = account.balance.toDoubleIgnoreException() >= settleResp?.payAmount.toDoubleIgnoreException()
        findViewById<RadioButton>(R.id.rb_pay_balance).isEnabled = enough
        // A disabled balance choice that stayed checked would still pay by balance, so WeChat
        // takes its place.
        if (!enough && findViewById<RadioButton>(R.id.rb_pay_balance).isChecked) {
            findViewById<RadioButton>(R.id.rb_pay_wechat).isChecked = true
        }
    }

    override fun onPaySuccess(resp: BaseResponse) {
        // Clearing it keeps onResume and a late wallet answer from asking the status again.
        walletPayType = null
        ToastHelper.showToast(R.string.pay_success)
        openOrders()
    }

    override fun onPayFailed() {
        walletPayType = null
    }

    override fun onOrderPaid() {
        ToastHelper.showToast(R.string.order_already_paid)
        openOrders()
    }

    override fun onOrderClosed() {
        ToastHelper.showToast(R.string.order_already_closed)
        finish()
    }

    override fun onOrderTimeout() {
        ToastHelper.showToast(R.string.order_pay_timeout)
        finish()
    }

    private fun openOrders() {
        Router.openMineOrderPage(this)
        finish()
    }

    companion object {
        /**
         * These strings go to the presenter as the pay type.
         */
        const val PAY_TYPE_BALANCE = "BALANCE"
        const val PAY_TYPE_WECHAT = "WECHAT"
        const val PAY_TYPE_ALIPAY = "ALIPAY"
    }
}
