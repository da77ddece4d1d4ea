package com.dorravik.jyf.app.module.pay

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.jyf.app.module.home.mine.order.OrderActivity
import com.dorravik.jyf.app.module.home.shoppingcart.click
import com.dorravik.jyf.app.module.home.shoppingcart.frames
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.json
import server.payOrders
import server.str

@RunWith(RobolectricTestRunner::class)
class PayTest {
    @get:Rule
    val backend = ShopBackend()

    /** A settled order of [amount] under [unionPayNo] (unless [status] is null: it is there), and the pay page opened for it as the Router does. */
    private fun pay(unionPayNo: String, amount: String, status: String? = "PENDING_PAY"): ActivityController<PayActivity> {
        if (status != null) backend.server.store.add("orders", json("tradeOrderNo" to "TO-$unionPayNo", "unionPayNo" to unionPayNo,
            "orderStatus" to status, "totalPayAmount" to amount, "orderItems" to emptyList<Any>()))
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openPay(from, SettleResp().apply { this.unionPayNo = unionPayNo; payAmount = amount }, "购物车")
        // The page is built from the intent the Router started. This keeps its controller, so the
        // test can pause and resume it as when coming back from WeChat.
        return Robolectric.buildActivity(PayActivity::class.java, shadowOf(from).nextStartedActivity).setup().also { frames() }
    }

    /**
     * The first stored order under that number. unionPayNo is expected to be unique in the store.
     */
    private fun status(unionPayNo: String) = backend.server.store.list("orders").first { it.str("unionPayNo") == unionPayNo }.str("orderStatus")

    @Test
    fun aWeChatPaymentIsDoneOnceTheBackendHearsOfIt() {
        val controller = pay("UP1", "255.00")
        val page = controller.get()
        // The seed balance of 128.50 is below 255.00, so paying by balance is turned off.
        assertEquals("¥128.50", page.findViewById<TextView>(R.id.tv_balance).text.toString())
        assertFalse(page.findViewById<View>(R.id.rb_pay_balance).isEnabled)

        page.window.decorView.click(R.id.btn_pay)
        // Tapping pay records WeChat as the pay type even before anything is paid.
        assertEquals("WECHAT", backend.server.store.list("orders").first { it.str("unionPayNo") == "UP1" }.str("payType"))
        // Back from WeChat, which answers nothing here: the order is still unpaid and the page stays
        controller.pause().resume()
        frames()
        assertEquals("PENDING_PAY", status("UP1"))
        assertFalse(page.isFinishing)

        // The backend now has the order paid. The next resume finds it and moves on to the orders
        // page.
        backend.server.store.payOrders("UP1")
        controller.pause().resume()
        frames()
        assertEquals(page.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast())
        assertEquals(OrderActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun theBalancePaysAtOnceAndAPaidOrClosedOrderIsNotPaidAgain() {
        // 100.00 fits in the 128.50 balance, so the balance option can be chosen.
        var page = pay("UP2", "100.00").get()
        page.window.decorView.click(R.id.rb_pay_balance)
        page.window.decorView.click(R.id.btn_pay)
        assertEquals("PAID", status("UP2"))
        // 128.50 − 100.00 = 28.50, and a bill of the amount paid is recorded.
        assertEquals("28.50", backend.server.store.user.str("balance"))
        assertEquals("100.00", backend.server.store.list("balanceBills").last().str("amount"))

        // Same number, and no new order is added: the stored UP2 is now PAID.
        page = pay("UP2", "100.00", status = null).get()
        page.window.decorView.click(R.id.btn_pay)
        assertEquals(page.getString(R.string.order_already_paid), ShadowToast.getTextOfLatestToast())

        // A closed order is refused with a toast, and the page closes.
        page = pay("UP3", "30.00", status = "CLOSED").get()
        page.window.decorView.click(R.id.btn_pay)
        assertEquals(page.getString(R.string.order_already_closed), ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
    }
}
