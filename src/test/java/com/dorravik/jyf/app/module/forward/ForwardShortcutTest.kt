package com.dorravik.jyf.app.module.forward

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.next
import com.dorravik.share.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A tall screen keeps the lists' rows laid out, so getChildAt reaches them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ForwardShortcutTest {
    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() = readyToForward()

    @Test
    fun theSavedSettingsApplyToTheGoodsForwardedFromTheShortcut() {
        // 快捷转发 on the sale page
        val sale = salePage(from, "a-1")
        // tap also asserts the button is shown to the user.
        sale.tap(R.id.v_fast_forward)
        val page = next(sale) as ForwardShortcutActivity
        settle()
        // The brand row is found by its name among the laid-out rows, not by position.
        val brands = page.findViewById<RecyclerView>(R.id.recycler_view)
        (0 until brands.childCount).map { brands.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.name_tv).text == "青木女装" }.performClick()
        settle()
        // The pager holds the two goods of 青木女装's sale.
        assertEquals(2, page.findViewById<RecyclerView>(R.id.recycler_pager).adapter!!.itemCount)
        // the first goods' number shows as soon as the brand's goods come
        assertEquals("301", page.findViewById<TextView>(R.id.goods_id_num_tv).text.toString())
        // the goods card's picture takes most of the card
        val card = page.findViewById<RecyclerView>(R.id.recycler_pager).getChildAt(0)
        assertTrue(card.findViewById<View>(R.id.goods_image_view).height > card.height / 2)

        // 转发设置: 10 yuan added, the main picture with the goods' info
        page.findViewById<View>(R.id.toolbar_right_tv).performClick()
        // The request is peeked before next() takes the activity, so the result can be handed back
        // against it.
        val request = shadowOf(page).peekNextStartedActivityForResult().intent
        val settings = next(page) as ForwardSettingActivity
        // The rows are picked by their position in each list: the third price choice and the
        // second photo choice.
        settings.findViewById<RecyclerView>(R.id.add_price_list_layout).getChildAt(2).performClick()
        settings.findViewById<RecyclerView>(R.id.photo_setting_layout).getChildAt(1).performClick()
        settings.findViewById<View>(R.id.toolbar_right_tv).performClick()
        // Saving finishes the settings page. The result is then delivered by hand, because
        // Robolectric does not route it back.
        assertTrue(settings.isFinishing)
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals("已加价", page.findViewById<TextView>(R.id.has_add_price_tv).text.toString())
        assertEquals("主图带信息转发", page.findViewById<TextView>(R.id.photo_setting_tv).text.toString())

        page.findViewById<View>(R.id.forward_tv).performClick()
        // The reminder stands before the first forward and must be dismissed before sharing.
        knowTheCutOffReminder()
        settle()
        assertTrue(ShadowDialog.getLatestDialog() is ShareDialog)
        // This is read on an io thread, because the database refuses the main thread.
        val item = stored { it.itemDao().getItem("a-1", "g-1")!! }
        assertEquals(true, item.isSharedSingle)
        assertEquals(10.0, item.increasePrice!!, 0.0)
    }
}
