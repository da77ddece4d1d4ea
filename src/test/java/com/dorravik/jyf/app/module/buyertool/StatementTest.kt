package com.dorravik.jyf.app.module.buyertool

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_document_explorer.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.json
import server.str
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StatementTest {
    @get:Rule val backend = ShopBackend()

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The first day of the month [back] months before this one, and its year-month. */
    private fun month(back: Int) = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -back) }.time
    private fun ym(back: Int) = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month(back))

    /** The monthly statements' list over this test's orders (last month's and one of the month before, none this month), from the statement page. */
    private fun monthly(): Pair<StatementActivity, RecyclerView> {
        val store = backend.server.store
        // only the orders of this test
        store.list("orders").forEach { store.remove("orders", it) }
        fun order(no: String, status: String, time: String, qty: Int) = json("tradeOrderNo" to no, "orderStatus" to status, "orderTime" to time,
            "orderItems" to listOf(json("orderItemNo" to "$no-1", "itemId" to "g-1", "skuId" to "k-11", "skuQuantity" to "$qty")))
        listOf(order("T1", "COMPLETED", "${ym(2)}-05 10:00:00", 1), order("T2", "SHIPPED", "${ym(1)}-03 10:00:00", 2),
            order("T3", "PAID", "${ym(1)}-04 10:00:00", 1), order("T4", "PENDING_PAY", "${ym(1)}-05 10:00:00", 5)).forEach { store.add("orders", it) }
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openStatement(from)
        val page = next(from) as StatementActivity
        val monthly = page.supportFragmentManager.fragments.first { it is StatementMonthlyFragment }.requireView()
        return page to views(monthly).filterIsInstance<RecyclerView>().first()
    }

    @Test
    fun monthlyStatementsAreListedAndMadeFromTheirOrders() {
        val store = backend.server.store
        val (page, list) = monthly()
        // this month (本月) first, then last month's
        assertEquals(3, list.childCount)
        assertEquals(SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(month(1)) + " " + page.getString(R.string.statement),
            list.getChildAt(1).findViewById<TextView>(R.id.tv_monthly).text.toString())

        list.getChildAt(1).findViewById<Button>(R.id.btn_gen_statement).performClick()
        idle()
        assertEquals(listOf("statement-${ym(1)}"), store.list("statements").map { it.str("fileName") })
        val summary = list.getChildAt(1).findViewById<TextView>(R.id.tv_summary).text.toString()
        // last month's paid orders: 3 items, 3 x 89.00
        assertTrue(summary, summary.contains("3") && summary.contains("267.00"))
        assertTrue(list.getChildAt(1).findViewById<View>(R.id.btn_download_statement).isEnabled)
        assertEquals(false, list.getChildAt(0).findViewById<View>(R.id.btn_download_statement).isEnabled)
        // made again, the row keeps its month and its orders
        val title = list.getChildAt(1).findViewById<TextView>(R.id.tv_monthly).text.toString()
        list.getChildAt(1).findViewById<Button>(R.id.btn_gen_statement).performClick()
        idle()
        assertEquals(SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(month(1)) + " " + page.getString(R.string.statement) + summary,
            title + list.getChildAt(1).findViewById<TextView>(R.id.tv_summary).text.toString())
    }

    @Test
    fun aMadeStatementIsDownloadedAndOpened() {
        val (page, list) = monthly()
        list.getChildAt(1).findViewById<Button>(R.id.btn_gen_statement).performClick()
        idle()
        list.getChildAt(1).findViewById<Button>(R.id.btn_download_statement).performClick()
        val explorer = next(page) as DocumentExplorerActivity
        assertEquals("statement-${ym(1)}.csv", explorer.tv_document_name.text.toString())
        // last month's paid orders, item by item, and their totals
        val lines = File(Uri.parse(explorer.url).path!!).readLines()
        assertEquals(listOf("T2", "T3", "合计"), lines.drop(1).map { it.substringBefore(',') })
        assertTrue(lines.last(), lines.last().endsWith(",3,,267.00"))

        // a viewer of the file's type, for files and content alike
        val viewer = ComponentName("viewer", "Viewer")
        shadowOf(explorer.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(explorer.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW, MimeTypeMap.getSingleton().getMimeTypeFromExtension("csv")).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        explorer.btn_open_document.performClick()
        val chooser = shadowOf(explorer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // the viewer gets the file through the app's provider
        assertEquals("content", chooser.data!!.scheme)
        assertEquals(lines, explorer.contentResolver.openInputStream(chooser.data!!)!!.reader().readLines())
    }
}
