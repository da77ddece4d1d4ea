package com.dorravik.jyf.app.module.home.mine.order.cell

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.home.mine.order.texts
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The page [open] leads to, hosted by its CommonActivity. */
inline fun <reified F> Activity.hosted(open: (Activity) -> Unit): F {
    open(this)
    return (next(this) as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fl_container) as F
}

/** Confirms the dialog shown last. */
fun confirm() {
    (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
    idle()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class OrderDetailTest {
    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun View.text(id: Int) = texts(id).joinToString { it.text }

    @Test
    fun anUnpaidOrderShowsItsGoodsAndTotalsAndIsClosedWhenCancelled() {
        val page = from.hosted<OrderDetailFragment> { Router.openOrderDetail(it, "2026120809150001") }
        val view = page.requireView()
        assertEquals("待付款", view.text(R.id.tv_order_status))
        assertEquals(listOf("真丝衬衫", "阔腿裤"), page.getMAdapter().items.filterIsInstance<OrderDetailGoodsItemCell>().map { it.data.skuName })
        assertEquals("¥247.00", view.text(R.id.tv_order_price))
        assertEquals("去支付 ¥247.00", view.findViewById<TextView>(R.id.btn_go_pay).text.toString())

        view.findViewById<View>(R.id.btn_cancel_pay).performClick()
        confirm()

        assertEquals("CLOSED", backend.server.store.find("orders", "tradeOrderNo", "2026120809150001")!!.get("orderStatus").asString)
        assertEquals("已取消", view.text(R.id.tv_order_status))
        assertEquals("用户取消订单", view.text(R.id.tv_status_info))
        assertEquals(View.GONE, view.findViewById<View>(R.id.rl_pay_info).visibility)
    }
}
