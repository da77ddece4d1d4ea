package com.dorravik.jyf.app.module.home.mine.scan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_capture.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.json

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    @get:Rule val backend = ShopBackend()

    /**
     * This view and all its descendants, each parent before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The page is the fragment in fl_container; this throws if the host is not a CommonActivity or
     * the container is empty.
     */
    private fun page(host: Activity) = (host as CommonActivity).supportFragmentManager.findFragmentById(R.id.fl_container)!!.requireView()

    /** The shipping order numbers that [page]'s list shows, laid out as a tall screen would. */
    private fun orderNos(page: View) = views(views(page).filterIsInstance<RecyclerView>().first().apply {
        // A fixed 1080 by 4000 layout binds every row, so each order number has a view to read.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }).filter { it.id == R.id.tv_shipping_order_no }.map { (it as TextView).text.toString().takeLast(2) }

    @Test
    fun aScannedOrTypedBarCodeFindsThePaidOrdersToPick() {
        val store = backend.server.store
        // only the orders of this test
        store.list("orders").forEach { store.remove("orders", it) }
        // The first sku of g-1 gets the bar code that is scanned and typed below.
        store.find("goods", "id", "g-1")!!.getAsJsonArray("skus")[0].asJsonObject.addProperty("barCode", "6901234567892")
        // qty also sets the day of orderTime, so a larger qty is a later order and newest first
        // puts T2 before T1.
        fun order(no: String, status: String, qty: Int) = json("tradeOrderNo" to no, "orderStatus" to status, "orderTime" to "2026-12-0$qty 10:00:00",
            "brandId" to "b-qingmu", "orderItems" to listOf(json("orderItemNo" to "$no-1", "itemId" to "g-1", "skuId" to "k-11", "skuQuantity" to "$qty")))
        // Only PAID and PICKING orders are to be picked, so T3, still PENDING_PAY, must never
        // appear.
        listOf(order("T1", "PAID", 1), order("T2", "PICKING", 2), order("T3", "PENDING_PAY", 3)).forEach { store.add("orders", it) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA")
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openScanMain(from)
        val capture = next(from) as CaptureActivity
        // the camera permission is checked again off the main thread before the scan view reads codes
        val until = System.currentTimeMillis() + 5_000
        // The wait is bounded at five seconds, polling every 10 ms; if spotting never starts, the
        // scan below finds no orders and the assertion fails.
        while (!capture.v_zxing.isSpotting && System.currentTimeMillis() < until) idle().also { Thread.sleep(10) }

        // the camera reads the code: the two paid orders, newest first
        capture.v_zxing.scan("6901234567892")
        assertEquals(listOf("T2", "T1"), orderNos(page(next(capture))))

        // typed in: the same orders; a code of no goods says so
        capture.iv_manual_pick.performClick()
        val manual = page(next(capture))
        val input = views(manual).filterIsInstance<EditText>().first()
        fun search(code: String) = input.run { setText(code); onEditorAction(EditorInfo.IME_ACTION_SEARCH); idle() }
        search("6901234567892")
        assertEquals(listOf("T2", "T1"), orderNos(manual))
        search("0000")
        // A code that matches no goods shows the message formatted with that code.
        assertTrue(views(manual).any { (it as? TextView)?.text == capture.getString(R.string.can_not_search_bar_code_goods, "0000") })
    }
}
