package com.dorravik.jyf.app.module.home.mine.order

import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderFragment
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The h2000dp screen is tall enough that every card is laid out and its views can be found.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class OrderEvaluateTest {
    @get:Rule
    val backend = ShopBackend()

    @Test
    fun aReceivedShippingOrderIsRatedFromItsCard() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A status's ordinal doubles as the index of its tab.
        Router.openMineOrderPage(from, OrderStatus.ORDER_WAIT_RECEIVE.ordinal)
        val page = next(from)
        assertEquals(OrderStatus.ORDER_WAIT_RECEIVE.ordinal, page.findViewById<ViewPager>(R.id.pager_order).currentItem)
        val list = page.page<ShippingOrderFragment>().requireView()
        // the shipped order can be rated, the one still being picked can't
        val rate = list.texts(R.id.tv_action).single()
        assertEquals("评价有礼", rate.text.toString())
        rate.performClick()
        idle()

        val dialog = ShadowDialog.getLatestDialog() as OrderEvaluateDialog
        val commit = dialog.findViewById<TextView>(R.id.btn_commit)
        // no star yet
        assertFalse(commit.isEnabled)
        (dialog.findViewById<ViewGroup>(R.id.view_star_layout).getChildAt(3)).performClick()
        assertEquals("满意", dialog.findViewById<TextView>(R.id.tv_evaluate_star_desc).text.toString())
        dialog.findViewById<EditText>(R.id.et_evaluate_desc).setText("发货快，面料好")
        commit.performClick()
        idle()

        val shipping = backend.server.store.find("orders", "tradeOrderNo", "2026120614100003")!!.getAsJsonArray("shippingOrders")[0].asJsonObject
        assertEquals("Y", shipping.get("evaluatedFlag").asString)
        assertEquals(4, shipping.get("evaluateScore").asInt)
        assertEquals("发货快，面料好", shipping.get("evaluateDesc").asString)
        // After commit the same card shows 已评价 without the list being reopened.
        assertEquals("已评价", list.texts(R.id.tv_action).single().text.toString())
    }
}
