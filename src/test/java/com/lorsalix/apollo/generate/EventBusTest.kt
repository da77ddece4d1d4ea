package com.lorsalix.apollo.generate

import com.afollestad.materialdialogs.MaterialDialog
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.AppUpgradeEntity
import com.dorravik.jyf.app.entity.AppUpgradeResp
import com.dorravik.jyf.app.module.home.mine.AboutActivity
import com.dorravik.jyf.app.module.home.mine.coupon.MineCouponActivity
import com.dorravik.jyf.idle
import com.lorsalix.apollo.core.Apollo
import kotlinx.android.synthetic.main.a_mine_coupon.tab_coupon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The event bus through the app's own receivers, as the app's start installs it (the generated
 * binder, bound by each page for its lifetime).
 */
@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    @get:Rule
    val backend = ShopBackend(signedIn = false)

    @Test
    fun eventReachesTheReceiversOfItsTagOnlyAndNothingAfterUnbind() {
        // setup() takes the page through create, start and resume, so its receivers are bound
        // before anything is emitted.
        val controller = Robolectric.buildActivity(MineCouponActivity::class.java).setup()
        val page = controller.get()
        idle()

        Apollo.emit("REFRESH_UNUSED_COUPON_COUNT", 3)
        // This tag must not reach the coupon page, so its 7 has to stay out of the tab title.
        Apollo.emit("MESSAGE_UNREAD_CHANGE", 7)
        idle()
        val title = page.tab_coupon.getTabAt(0)!!.text.toString()
        // The title is the failure message, so a failing run shows what the tab said.
        assertTrue(title, title.contains("3") && !title.contains("7"))

        // Destroying the page ends its binding, so the later 5 must leave the title unchanged.
        controller.pause().stop().destroy()
        Apollo.emit("REFRESH_UNUSED_COUPON_COUNT", 5)
        idle()
        assertEquals(title, page.tab_coupon.getTabAt(0)!!.text.toString())
    }

    @Test
    fun stickyEventReachesAPageBoundAfterIt() {
        val resp = AppUpgradeResp(AppUpgradeEntity(code = "REQUIRED"))
        // The true makes the event sticky: it is emitted before any About page exists.
        Apollo.emit("APP_REQUIRE_UPGRADE", resp, true)

        Robolectric.buildActivity(AboutActivity::class.java).setup()
        idle()

        assertTrue(ShadowDialog.getLatestDialog() is MaterialDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
