package com.dorravik.jyf.app.module.home.mine.message

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.systemnotify.SystemNotifyActivity
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_message_notify.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.str

@RunWith(RobolectricTestRunner::class)
class MessageNotifyTest {
    @get:Rule val backend = ShopBackend()

    /**
     * Unread means any status other than "READED", listed by messageId in store order.
     */
    private fun unread() = backend.server.store.list("systemMessages").filter { it.str("status") != "READED" }.map { it.str("messageId") }

    /**
     * The nav item's ic_num counter shows only while it has unread messages.
     */
    private fun badge(nav: View) = nav.findViewById<View>(R.id.ic_num).visibility

    @Test
    fun systemMessagesAreListedAndReadOneByOneOrAll() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openMessageNotify(from)
        val center = next(from) as MessageNotifyActivity
        assertEquals(View.VISIBLE, badge(center.nav_system_message))
        assertEquals(View.VISIBLE, badge(center.nav_logistics_message))

        center.nav_system_message.performClick()
        val page = next(center) as SystemNotifyActivity
        // Walks the tree breadth-first, one level at a time; ifEmpty turns an empty level into
        // null, which ends the sequence.
        val list = page.findViewById<View>(R.id.fg_system_notify).let { root -> generateSequence(listOf(root)) { level ->
            level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.ifEmpty { null }
        }.flatten().filterIsInstance<RecyclerView>().first() }
        // Counts only the rows the RecyclerView has attached as children, not every adapter item.
        assertEquals(listOf("双十二活动预告", "红包到账", "服务升级"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() })

        list.getChildAt(0).performClick()
        idle()
        // Opening the first message marks only that one read, so sm-2 stays unread.
        assertEquals(listOf("sm-2"), unread())
        page.findViewById<TextView>(R.id.toolbar_right_tv).performClick()
        idle()
        assertEquals(emptyList<String>(), unread())
        assertEquals(page.getString(R.string.all_read_succ), ShadowToast.getTextOfLatestToast())
        // The center's badge clears after "all read" without the center being reopened.
        assertEquals(View.GONE, badge(center.nav_system_message))
    }
}
