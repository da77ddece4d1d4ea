package com.dorravik.jyf.app.module.home.mine.order

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderFragment
import com.dorravik.jyf.app.module.home.shoppingcart.tap
import com.dorravik.jyf.app.module.pay.PayActivity
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The cards a list page shows: the orders' numbers. */
fun BaseAbsListFragment.orderNos() = getMAdapter().items.filterIsInstance<OrderCardCell>().map { it.data.shippingOrderNo ?: it.data.tradeOrderNo }

/** The text views under [root] (on screen), by id. */
fun View.texts(id: Int): List<TextView> = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts(id) }
else listOfNotNull(takeIf { it.id == id && it.visibility == View.VISIBLE } as? TextView)

inline fun <reified F : Fragment> Activity.page(): F =
    (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<F>().first { it.isResumed }

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class OrderListTest {
    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun myOrdersAreListedByStatusAndAnUnpaidOneGoesToPayForItsTotal() {
        Router.openMineOrderPage(from)
        val page = next(from)
        assertEquals("我的订单", page.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // all: the shipping orders the paid orders were split into, newest first
        assertEquals(listOf("S2026120720300002", "S2026120614100031", "S2026120614100032", "S2026120511050041"),
            page.page<ShippingOrderFragment>().orderNos())
        // the order record: every trade order
        page.window.decorView.tap(R.id.toolbar_iv_record)
        val record = (next(page) as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fl_container) as OrderRecordFragment
        assertEquals(listOf("2026120809150001", "2026120720300002", "2026120614100003", "2026120511050004", "2026120408000005"), record.orderNos())
        // each order is of its own time, so each opens with it, the last one too
        assertEquals(List(5) { true }, record.getMAdapter().items.filterIsInstance<OrderCardCell>().map { it.data.showTimeCategory })

        val pager = page.findViewById<ViewPager>(R.id.pager_order)
        pager.currentItem = OrderStatus.ORDER_WAIT_RECEIVE.ordinal
        idle()
        val receiving = page.page<ShippingOrderFragment>()
        assertEquals(listOf("S2026120614100031", "S2026120614100032"), receiving.orderNos())
        assertEquals(listOf("已发货", "配货中"), receiving.view!!.texts(R.id.tv_order_status).map { it.text.toString() })

        // unpaid: the trade order as a whole, paid from its card
        pager.currentItem = OrderStatus.ORDER_PENDING_PAY.ordinal
        idle()
        val unpaid = page.page<OrderFragment>()
        assertEquals(listOf("2026120809150001"), unpaid.orderNos())
        val pay = unpaid.view!!.texts(R.id.tv_action).single()
        assertEquals("去支付 ¥247.00", pay.text.toString())
        pay.performClick()
        idle()
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(PayActivity::class.java.name, intent.component!!.className)
        val settle = intent.getSerializableExtra("settle_resp") as SettleResp
        assertEquals("247.00", settle.payAmount)
        assertEquals(settle.unionPayNo, backend.server.store.find("orders", "tradeOrderNo", "2026120809150001")!!.get("unionPayNo").asString)
    }
}
