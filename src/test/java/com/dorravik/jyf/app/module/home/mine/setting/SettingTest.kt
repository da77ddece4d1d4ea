package com.dorravik.jyf.app.module.home.mine.setting

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.group_goods.waitFor
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.login.WechatLoginActivity
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.strings
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * With inside 0 the view itself is read, otherwise its child of that id; the cast fails for
     * anything other than a TextView.
     */
    private fun Activity.text(id: Int, inside: Int = 0): String =
        findViewById<View>(id).let { if (inside == 0) it else it.findViewById(inside) }.let { (it as TextView).text.toString() }

    /**
     * The click's effects are run before the caller asserts on them.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.checked(id: Int, inside: Int = 0): Boolean =
        findViewById<View>(id).let { if (inside == 0) it else it.findViewById(inside) }.let { (it as CheckBox).isChecked }

    @Test
    fun theAccountPageShowsTheMemberAndSignsOut() {
        Router.openAccountSetting(from)
        val page = next(from)
        assertEquals("林小店", page.text(R.id.nav_nick_name, R.id.tv_content))
        // The bound mobile number is shown masked in the middle.
        assertEquals("138****1001", page.text(R.id.nav_bind_mobile, R.id.tv_content))

        page.click(R.id.btn_login_out)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming sign-out opens the login page and clears the logged-in member id.
        assertTrue(next(page) is WechatLoginActivity)
        assertEquals("", LoginManager.getLoggedInMemberId())
    }

    /** A folder whose size the account page shows: the page keeps the ones of the app (test) that first loaded it. */
    private fun cacheFolder(name: String) =
        AccountSettingActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as File

    @Test
    fun theCacheSizeIsShownAndClearedWithTheStoragePermission() {
        // Both storage permissions are granted before the page opens, since the page checks them
        // before it reads the cache size.
        shadowOf(from.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val saved = cacheFolder("cachePath")
        val glide = cacheFolder("glideCachePath")
        // Both folders are emptied, so the size counts only the files written here.
        listOf(saved, glide).forEach { it.deleteRecursively() }
        saved.mkdirs()
        // 1024 KB plus 512 KB is 1.5 MB, which the page shows as "1.50MB".
        File(saved, "a.jpg").writeBytes(ByteArray(1024 * 1024))
        File(saved, "b.jpg").writeBytes(ByteArray(512 * 1024))
        Router.openAccountSetting(from)
        val page = next(from)
        val size = page.findViewById<TextView>(R.id.tv_cache_size)
        // The storage permission is checked again off the main thread before the size is read.
        waitFor { size.visibility == View.VISIBLE }
        assertEquals("1.50MB", size.text.toString())
        // The clean button is enabled only while there is a cache to clear.
        assertTrue(page.findViewById<View>(R.id.btn_clean).isEnabled)

        // Glide clears its disk cache only off the main thread, where the app's io work runs.
        RxJavaPlugins.setIoSchedulerHandler(null)
        page.click(R.id.btn_clean)
        // The size line is hidden once the cache is cleared.
        waitFor { size.visibility == View.GONE }
        assertEquals(page.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast())
        assertFalse(page.findViewById<View>(R.id.btn_clean).isEnabled)
        // The folder may stay, but no file is left in it.
        assertEquals(0, saved.walk().count { it.isFile })
    }

    @Test
    fun deregisteringGoesThroughCustomerService() {
        Router.openAccountSetting(from)
        val page = next(from)
        page.click(R.id.nav_deregister)
        val deregister = next(page)
        assertTrue(deregister is DeregisterActivity)
        assertTrue(deregister.text(R.id.tv_desc).endsWith("如需注销，请联系客服办理。"))
        // The subscription is made before the click, so the event is recorded.
        val chats = Apollo.toFlowable(arrayOf("OPEN_CUSTOMER_CHAT")).test()
        deregister.click(R.id.iv_customer_service)
        chats.assertValueCount(1)
    }

    /** The follow notice page, through its entry on the account page that the mine page's settings button opens. */
    private fun followNotice(account: Activity): Activity {
        // The entry must be visible on the account page to be reached.
        assertEquals(View.VISIBLE, account.findViewById<View>(R.id.nav_follow_notice_setting).visibility)
        account.click(R.id.nav_follow_notice_setting)
        return next(account)
    }

    @Test
    fun followNoticeTypesAreAppliedToTheFollowsOrSavedAndReadBack() {
        Router.openMine(from)
        val mine = next(from)
        mine.click(R.id.iv_setting)
        val account = next(mine)
        var page = followNotice(account)
        // The saved default: push and flash SMS.
        assertTrue(page.checked(R.id.ntl_app_push, R.id.cb_select) && page.checked(R.id.ntl_flash_sms, R.id.cb_select))
        // Choosing no ring unchecks every other type, so only NONE is saved.
        page.click(R.id.ntl_no_ring)
        page.click(R.id.btn_save_and_apply)
        assertEquals(listOf("NONE"), backend.server.store.user.strings("followNotifyTypes"))
        // Save and apply closes the page.
        assertTrue(page.isFinishing)

        page = followNotice(account)
        assertTrue(page.checked(R.id.ntl_no_ring, R.id.cb_select))
        assertFalse(page.checked(R.id.ntl_app_push, R.id.cb_select))
        // Unchecking the only type falls back to no notice.
        page.click(R.id.ntl_app_push)
        // Checking a type unchecks no ring.
        assertFalse(page.checked(R.id.ntl_no_ring, R.id.cb_select))
        page.click(R.id.ntl_app_push)
        assertTrue(page.checked(R.id.ntl_no_ring, R.id.cb_select))
        page.click(R.id.ntl_flash_sms)
        // Plain save keeps the choice for the page, which reads it back on reopening, while the
        // backend's followNotifyTypes stay NONE.
        page.click(R.id.btn_save)
        page = followNotice(account)
        assertTrue(page.checked(R.id.ntl_flash_sms, R.id.cb_select) && !page.checked(R.id.ntl_no_ring, R.id.cb_select))
        assertEquals(listOf("NONE"), backend.server.store.user.strings("followNotifyTypes"))
    }

    @Test
    fun theDefaultShippingTypeIsSavedAndReadBack() {
        Router.openDefaultShippingTypeSetting(from)
        var page = next(from)
        // Quick ship is the saved default.
        assertTrue(page.checked(R.id.cl_quick_ship))
        page.click(R.id.cl_cut_off_ship)
        assertFalse(page.checked(R.id.cl_quick_ship))
        // The toolbar's right button saves the choice, and reopening reads it back.
        page.click(R.id.toolbar_right_tv)
        assertEquals(page.getString(R.string.save_success), ShadowToast.getTextOfLatestToast())
        Router.openDefaultShippingTypeSetting(from)
        page = next(from)
        assertTrue(page.checked(R.id.cl_cut_off_ship) && !page.checked(R.id.cl_quick_ship))
    }
}
