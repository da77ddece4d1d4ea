package com.dorravik.jyf.app.module.home.index.preview

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.home.HomeActivity
import com.dorravik.jyf.app.module.home.index.IndexFragment
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PreviewSalesTest {

    @get:Rule
    val backend = ShopBackend()

    private lateinit var home: Activity

    /**
     * Removes the home page's window after each test so it does not carry into the next one.
     */
    @After
    fun closePage() = home.windowManager.removeViewImmediate(home.window.decorView)

    private fun openPreview(): IndexRecommendView {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openHome(from)
        // Kept as a plain Activity for the window cleanup, and cast to HomeActivity only where its
        // fragments are needed.
        home = next(from)
        val index = (home as HomeActivity).supportFragmentManager.findFragmentByTag(HomeActivity.TABS.index.name) as IndexFragment
        return index.childFragmentManager.fragments.filterIsInstance<IndexRecommendView>().single()
    }

    /**
     * Taps remind on the first card, confirms the dialog, then idles so the reminder is set before
     * any assertion.
     */
    private fun IndexRecommendView.remindFirstSale() {
        val list = requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view)
        // Nothing is scrolled here, so position 0 must already be bound on screen.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tv_remind_me).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        idle()
    }

    @Test
    fun comingSalesAreListedAndRemindMeNotifiesOfTheStart() {
        val preview = openPreview()
        assertEquals(listOf("a-3"), preview.getMAdapter().items.filterIsInstance<PreviewCardCell>().map { it.data.uuid })

        preview.remindFirstSale()

        // The reminder is read back as a posted system notification through Robolectric's
        // NotificationManager shadow.
        val notifications = shadowOf(preview.requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // single() also checks that one reminder posts exactly one notification.
        assertEquals("山野户外 开始啦", shadowOf(notifications.single()).contentTitle)
        assertEquals("设置提醒成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun remindMeWithNotificationsOffAsksToTurnThemOn() {
        val preview = openPreview()
        val manager = preview.requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // With notifications off, the same confirm still runs, but nothing is posted.
        shadowOf(manager).setNotificationsEnabled(false)

        preview.remindFirstSale()

        // The latest dialog is the request to turn notifications on, shown after the confirm.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
