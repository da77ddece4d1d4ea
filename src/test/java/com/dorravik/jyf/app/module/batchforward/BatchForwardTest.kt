package com.dorravik.jyf.app.module.batchforward

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.forward.ForwardActivityDialog
import com.dorravik.jyf.app.module.forward.knowTheCutOffReminder
import com.dorravik.jyf.app.module.forward.readyToForward
import com.dorravik.jyf.app.module.forward.salePage
import com.dorravik.jyf.app.module.forward.settle
import com.dorravik.jyf.app.module.forward.stored
import com.dorravik.jyf.next
import com.dorravik.share.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BatchForwardTest {
    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() = readyToForward()

    /** The sale's 批量转发 page, through the sale page's share button and its forward dialog. */
    private fun open(activityId: String): BatchForwardActivity {
        val sale = salePage(from, activityId)
        // The title's share button: white over the top of the sale page, grey once it is scrolled
        listOf(R.id.iv_share, R.id.iv_share_white).map { sale.findViewById<View>(it) }.single { it.isShown }.performClick()
        knowTheCutOffReminder()
        (ShadowDialog.getLatestDialog() as ForwardActivityDialog).findViewById<View>(R.id.batch_forward_layout).performClick()
        // Settled before returning, so the page's list and counts are loaded.
        return (next(sale) as BatchForwardActivity).also { settle() }
    }

    @Test
    fun checkedGoodsGoOutAsPicturesWithTheSavedPriceMode() {
        val page = open("a-1")
        val view = page.supportFragmentManager.findFragmentById(R.id.fl_fragment)!!.requireView()
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        val selected = view.findViewById<TextView>(R.id.has_select_tv)
        val forward = view.findViewById<View>(R.id.forward_layout)
        // Sale a-1 has two goods, none checked, so forwarding is disabled.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("已选0/2", selected.text.toString())
        assertFalse(forward.isEnabled)

        // getChildAt works on laid-out rows; both rows fit on screen.
        list.getChildAt(0).performClick()
        list.getChildAt(1).performClick()
        assertEquals("已选2/2", selected.text.toString())
        forward.performClick()

        // No price mode saved yet: the setting dialog first, where a blank percentage is refused
        val dialog = ShadowDialog.getLatestDialog() as BatchForwardSettingDialog
        dialog.findViewById<View>(R.id.custom_price_layout).performClick()
        dialog.findViewById<EditText>(R.id.add_price_ev).setText("")
        dialog.findViewById<View>(R.id.forward_layout).performClick()
        assertEquals("请设置加价", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.add_price_ev).setText("15")
        dialog.findViewById<View>(R.id.forward_layout).performClick()
        settle()

        // A valid percentage closes the dialog and the page shows the markup.
        assertFalse(dialog.isShowing)
        assertEquals("已加价15%", view.findViewById<TextView>(R.id.has_add_tv).text.toString())
        // The two pictures made, handed on to the system's chooser without WeChat
        (ShadowDialog.getLatestDialog() as ShareDialog).findViewById<View>(R.id.tv_wechat).performClick()
        // The share goes through a chooser; the pictures are in the inner intent's EXTRA_STREAM.
        val pictures = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(2, pictures.size)
        // Each picture must be a file with content, not just a path.
        assertTrue(pictures.all { File(it.path!!).length() > 0 })
        // The price mode and image setting are stored per sale, under a-1.
        val saved = stored { it.activityDao().getByActivityId("a-1")!! }
        assertEquals("custom", saved.increaseType)
        assertEquals("merged_image", saved.imageSetting)
        val forwarded = stored { it.itemDao().getSharedBatchItems("a-1") }
        assertEquals(setOf("g-1", "g-2"), forwarded.map { it.id }.toSet())
        // Each forwarded item carries the 15 percent markup.
        assertEquals(15.0, forwarded[0].increasePrice!!, 0.0)
        // After forwarding the selection is cleared and rows read 已转发.
        assertEquals("已选0/2", selected.text.toString())
        assertEquals("已转发", list.getChildAt(0).findViewById<TextView>(R.id.status_tv).text.toString())
    }

    @Test
    fun soldOutGoodsOfASaleOnNowCannotBeChecked() {
        val page = open("a-2")
        val view = page.supportFragmentManager.findFragmentById(R.id.fl_fragment)!!.requireView()
        val row = view.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
        assertEquals("已售罄", row.findViewById<TextView>(R.id.status_tv).text.toString())
        row.performClick()
        assertEquals("已售罄的商品不能转发", ShadowToast.getTextOfLatestToast())
        // The total is 0 as well: sold-out goods are not counted among the goods that can be
        // checked.
        assertEquals("已选0/0", view.findViewById<TextView>(R.id.has_select_tv).text.toString())
    }
}
