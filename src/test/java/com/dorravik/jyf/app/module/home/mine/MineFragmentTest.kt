package com.dorravik.jyf.app.module.home.mine

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.app.module.home.mine.coupon.MineCouponActivity
import com.dorravik.jyf.app.module.home.mine.myinvitation.MyInvitationActivity
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.f_mine.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.json
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @get:Rule val backend = ShopBackend()

    private fun order(status: String, sku: String, qty: Int) = json("tradeOrderNo" to "T-$status", "orderStatus" to status,
        "orderTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()),
        "orderItems" to listOf(json("itemId" to "g-${sku[2]}", "skuId" to sku, "skuQuantity" to "$qty")))

    @Test
    fun minePageShowsTheUsersFiguresAndOpensItsEntries() {
        val store = backend.server.store
        // only the orders of this test
        store.list("orders").forEach { store.remove("orders", it) }
        // the shipped order went out in two parts, one of them still to ship
        val split = order("SHIPPED", "k-21", 1).apply { add("shippingOrders", json("parts" to listOf(json("shippingOrderNo" to "S-1", "orderStatus" to "SHIPPED"), json("shippingOrderNo" to "S-2", "orderStatus" to "PAID"))).get("parts")) }
        listOf(order("PENDING_PAY", "k-11", 1), order("PICKING", "k-11", 2), split).forEach { store.add("orders", it) }
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openMine(from)
        val page = (next(from) as CommonActivity).supportFragmentManager.findFragmentById(R.id.fl_container) as MineFragment

        assertEquals("林小店", page.tv_user_name.text.toString())
        assertEquals("128.50", page.tv_balance.text.toString())
        assertEquals("40.00", page.tv_red_envelop.text.toString())
        // two of the seed's four coupons are unused and still valid
        assertEquals("2", page.tv_coupon_count.text.toString())
        // today's sales, shown to a reseller: the paid orders, 2 x 89.00 + 1 x 69.00
        assertEquals(View.VISIBLE, page.fl_sale_data.visibility)
        assertEquals("¥247.00", page.sl_today_sales.findViewById<TextView>(R.id.tv_amount).text.toString())
        // the income: the member's agent rate (10%) of those sales
        assertEquals("¥24.70", page.sl_today_income.findViewById<TextView>(R.id.tv_amount).text.toString())
        // one tap on today's sales shows what they count
        page.sl_today_sales.performClick()
        idle()
        assertEquals(page.getString(R.string.sales_tips), page.requireActivity().findViewById<TextView>(R.id.tip).text.toString())
        assertEquals(View.VISIBLE, page.nav_wait_pay.findViewById<View>(R.id.ic_num).visibility)
        assertEquals(View.VISIBLE, page.nav_waiting_receive.findViewById<View>(R.id.ic_num).visibility)
        assertEquals(View.VISIBLE, page.nav_wait_ship.findViewById<View>(R.id.ic_num).visibility)

        page.l_coupon.performClick()
        assertEquals(MineCouponActivity::class.java.name, shadowOf(page.activity).nextStartedActivity.component!!.className)
        page.other_item_flex_layout.getChildAt(0).performClick()
        assertEquals(MyInvitationActivity::class.java.name, shadowOf(page.activity).nextStartedActivity.component!!.className)
    }
}
