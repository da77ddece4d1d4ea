package com.dorravik.jyf.app.module.onekeyforward

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.forward.readyToForward
import com.dorravik.jyf.app.module.forward.salePage
import com.dorravik.jyf.app.module.forward.settle
import com.dorravik.jyf.app.module.forward.tap
import com.dorravik.jyf.next
import com.dorravik.share.ShareDialog
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.str
import server.strings

@RunWith(RobolectricTestRunner::class)
class OnekeyForwardTest {
    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() = readyToForward()

    /** The sale's 一键转发 page, through its button on the sale page. */
    private fun open(activityId: String): View {
        val sale = salePage(from, activityId)
        sale.tap(R.id.v_onekey_forward)
        val page = next(sale) as OnekeyForwardActivity
        settle()
        // The page hosts the forward screen as a fragment in fl_fragment, so its view is what the
        // test reads.
        return page.supportFragmentManager.findFragmentById(R.id.fl_fragment)!!.requireView()
    }

    @Test
    fun theSaleGoesOutAsOneLinkWithItsGoodsAndAddedPrice() {
        val view = open("a-1")
        // Sale a-1 holds two goods, and both are offered for the link.
        assertEquals("共2件商品", view.findViewById<TextView>(R.id.goods_count_tv).text.toString())

        // 按百分比加价 with its amount wiped out: asked for first
        val percent = view.findViewById<RecyclerView>(R.id.add_price_list).getChildAt(1)
        percent.findViewById<View>(R.id.left_layout).performClick()
        percent.findViewById<EditText>(R.id.add_price_ev).setText("")
        view.findViewById<View>(R.id.forward_tv).performClick()
        settle()
        assertEquals("请设置加价", ShadowToast.getTextOfLatestToast())
        // Refused on the page, so no link reaches the server.
        assertTrue(backend.server.store.list("forwardLinks").isEmpty())

        percent.findViewById<EditText>(R.id.add_price_ev).setText("15")
        view.findViewById<View>(R.id.forward_tv).performClick()
        settle()
        val link = backend.server.store.list("forwardLinks").single()
        // Both goods go into the one link. The typed 15 is sent as the "custom" increase and comes
        // back as "15.0".
        assertEquals(listOf("g-1", "g-2"), link.strings("itemIds"))
        assertEquals("custom", link.str("increaseType"))
        assertEquals("15.0", link.str("increasePrice"))
        // Each link made counts one forward in the member's stats.
        assertEquals("1", backend.server.store.user.getAsJsonObject("forwardStats").str("forwardCnt"))

        // The share dialog opens only after the server has made the link.
        val dialog = ShadowDialog.getLatestDialog() as ShareDialog
        dialog.findViewById<View>(R.id.tv_copy_url).performClick()
        val clipboard = from.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied URL ends with the uuid the server gave the link.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.endsWith("activityShare/index.html?linkUuid=${link.str("linkUuid")}"))
    }

    @Test
    fun aSaleWithNothingInStockIsRefusedByTheServerAndTheRefusalShown() {
        // Sale a-2 has one item, but nothing in stock.
        val view = open("a-2")
        assertEquals("共1件商品", view.findViewById<TextView>(R.id.goods_count_tv).text.toString())
        // The page lets this through, and the server's refusal is what the toast shows.
        view.findViewById<View>(R.id.forward_tv).performClick()
        settle()
        assertEquals("请选择要转发的商品", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.server.store.list("forwardLinks").isEmpty())

        // A link to a sale that is gone opens the page in the common host
        Router.openOneKeyForwardFragment(from, "a-9", "青木女装", null, null)
        next(from)
        settle()
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast())
    }
}
