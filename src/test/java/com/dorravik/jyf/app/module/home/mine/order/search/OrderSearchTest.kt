package com.dorravik.jyf.app.module.home.mine.order.search

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.home.mine.order.cell.OrderDetailGoodsItemCell
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrderSearchTest {
    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun ordersAreFoundByAGoodsNameAndAnEmptyKeywordIsAskedFor() {
        Router.openMineOrderPage(from)
        val orders = next(from)
        orders.findViewById<View>(R.id.toolbar_right_iv).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as OrderSearchDialog
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(orders).nextStartedActivity)

        // A line shows its own shipping order's state: one paid (of an order that shipped its other part) offers a refund.
        backend.server.store.find("orders", "tradeOrderNo", "2026120614100003")!!.getAsJsonArray("shippingOrders")[1].asJsonObject.addProperty("orderStatus", "PAID")
        // the goods name category, then a part of a name
        dialog.findViewById<RecyclerView>(R.id.rv_category).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        dialog.findViewById<EditText>(R.id.edit_search).setText("阔腿")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        val result = next(orders) as OrderSearchResultActivity
        val page = result.supportFragmentManager.findFragmentById(R.id.fl_container) as OrderSearchResultFragment
        idle()

        val cells = page.getMAdapter().items
        // one goods line in each of two orders, each under its day and its brand
        assertEquals(listOf("2026120809150001", "2026120614100003"), cells.filterIsInstance<OrderDetailGoodsItemCell>().map { it.data.orderNo })
        assertEquals(listOf("2026-12-08 09:15:00", "2026-12-06 14:10:00"), cells.filterIsInstance<OrderTimeHeaderCell>().map { it.data })
        assertEquals(listOf("S2026120614100032"), cells.filterIsInstance<SearchBrandHeaderCell>().mapNotNull { it.data.shippingOrderNo })
        val list = page.requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view)
        val line = cells.indexOfLast { it is OrderDetailGoodsItemCell }
        list.scrollToPosition(line)
        idle()
        assertEquals("退款", list.findViewHolderForAdapterPosition(line)!!.itemView.findViewById<TextView>(R.id.tv_apply).text.toString())
    }

    @Test
    fun aSearchWithoutACategoryKeepsItsKeyWhenThePageIsRecreated() {
        Router.openOrderSearchResult(from, "阔腿", null)
        val result = Robolectric.buildActivity(OrderSearchResultActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        result.recreate()
        idle()
        val page = result.get().supportFragmentManager.findFragmentById(R.id.fl_container) as OrderSearchResultFragment
        assertEquals("阔腿", page.mSearchKey)
        result.pause().stop().destroy()
    }
}
