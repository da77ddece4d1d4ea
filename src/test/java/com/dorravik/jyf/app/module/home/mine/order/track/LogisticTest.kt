package com.dorravik.jyf.app.module.home.mine.order.track

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.home.mine.order.cell.LogisticDetailCell
import com.dorravik.jyf.app.module.home.mine.order.cell.OrderDetailFragment
import com.dorravik.jyf.app.module.home.mine.order.cell.hosted
import com.dorravik.jyf.app.module.translogistics.TransLogisticActivity
import com.dorravik.jyf.app.module.translogistics.TransLogisticCell
import com.dorravik.jyf.app.module.translogistics.TransLogisticFragment
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The h2000dp qualifier makes the screen tall enough that the parcel row of the order detail list
 * is laid out, so its view holder can be found by position.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class LogisticTest {
    @get:Rule
    val backend = ShopBackend()

    /**
     * A bare activity that every test opens its pages from.
     */
    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aShippedOrdersParcelIsTrackedStepByStep() {
        val detail = from.hosted<OrderDetailFragment> { Router.openOrderDetail(it, "2026120614100003") }
        // withIndex keeps each cell's adapter position, which the click below needs to find the
        // row's view holder.
        val parcels = detail.getMAdapter().items.withIndex().filter { it.value is LogisticDetailCell }
        // This order has exactly one parcel; single() below throws otherwise.
        assertEquals(listOf("SF1402768831"), parcels.map { (it.value as LogisticDetailCell).logistic.logisticNo })
        detail.getMRecyclerView().findViewHolderForAdapterPosition(parcels.single().index)!!.itemView.performClick()

        val page = next(detail.requireActivity()) as LogisticActivity
        // The carrier's name is shown on the tracking page, and the seeded parcel has three
        // tracking steps.
        assertEquals("顺丰速运", page.findViewById<TextView>(R.id.tv_logistic_name).text.toString())
        assertEquals(3, page.findViewById<RecyclerView>(R.id.logistic_list).adapter!!.itemCount)
        // Copying puts the parcel number on the clipboard and confirms it with a toast.
        page.findViewById<View>(R.id.btn_copy).performClick()
        val clip = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("SF1402768831", clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logisticsMessagesAreListedAndAllMarkedRead() {
        Router.openLogisticsMessages(from)
        val page = next(from) as TransLogisticActivity
        val list = page.supportFragmentManager.findFragmentById(R.id.fg_trans_logistic) as TransLogisticFragment
        // Both messages are listed, this order first.
        assertEquals(listOf("2026120614100003", "2026120511050004"), list.getMAdapter().items.filterIsInstance<TransLogisticCell>().map { it.data.orderNo })
        val allRead = page.findViewById<TextView>(R.id.toolbar_right_tv)
        assertEquals(View.VISIBLE, allRead.visibility)

        allRead.performClick()
        // The mark-all-read answer and its toast arrive only once the queued work has run.
        idle()
        assertEquals("已全部标为已读", ShadowToast.getTextOfLatestToast())
        // Every message is marked read both in the backend store and in the shown list.
        assertEquals(listOf("READED", "READED"), backend.server.store.list("logisticMessages").map { it.get("status").asString })
        assertEquals(listOf("READED", "READED"), list.getMAdapter().items.filterIsInstance<TransLogisticCell>().map { it.data.status })
    }

    /**
     * Texts of the visible views under this one, depth first; a hidden parent hides its whole
     * subtree even when a child is itself visible.
     */
    private fun View.shown(): List<String> = if (visibility != View.VISIBLE) emptyList()
    else if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).shown() }
    else listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun anUnknownParcelNumberShowsTheBackendsAnswer() {
        Router.openLogistic(from, "SF0000000000")
        val page = next(from) as LogisticActivity
        // The backend's answer is looked for anywhere on the visible screen, and the assertion
        // message lists every shown text when it is missing.
        val shown = page.window.decorView.shown()
        assertTrue(shown.toString(), "查询不到该运单的物流信息" in shown)
        assertEquals(0, page.findViewById<RecyclerView>(R.id.logistic_list).adapter!!.itemCount)
    }
}
