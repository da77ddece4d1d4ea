package com.dorravik.jyf.app.service

import android.app.Activity
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.app.JobIntentService
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.SplashActivity
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.LoginResult
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.appdialog.OperateDialog
import com.dorravik.jyf.app.module.config.ConfigCenter
import com.dorravik.jyf.app.module.guide.GuideActivity
import com.dorravik.jyf.app.module.brand.BrandActiveActivity
import com.dorravik.jyf.app.utils.AdHelper
import com.dorravik.jyf.app.utils.CutOffNotifyUtil
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import com.tencent.android.tpush.TpnsActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.str
import java.io.File
import java.util.Base64
import java.util.concurrent.TimeUnit

/** The app's own background work: config center, upgrade check, open-screen ads, local notifications and their links. */
@RunWith(RobolectricTestRunner::class)
class AppServicesTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Runs a background service's work, as the system's job scheduler would. */
    private fun runWork(service: Class<out JobIntentService>) {
        // onHandleWork is protected, so it is called by reflection on a created service, skipping
        // the enqueue. The idle() that follows runs whatever the work posted to the main thread.
        val instance = Robolectric.buildService(service).create().get()
        service.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(instance, Intent())
        idle()
    }

    /**
     * The backend store keeps files as Base64 text; decoding gives the bytes to compare with the
     * downloaded copy.
     */
    private fun file(name: String): ByteArray = Base64.getDecoder().decode(backend.server.store.obj("files").str(name))

    @Test
    fun aSignInTakesTheBackendsConfigWhichThePagesThenFollow() {
        // ivr is switched on in the backend only, so seeing it on in the app shows the config was
        // fetched.
        backend.server.store.obj("appConfig").getAsJsonObject("config").getAsJsonObject("notify").getAsJsonObject("ivr").addProperty("active", true)
        // The config was last updated long ago (it is asked for at most once an hour).
        SharedPreHelper.instance.setLongValue("config_last_update_time", 0)
        // The seed's user signs in again, as the stand-in's sign-in describes them (a reseller).
        LoginManager.setLoginResult(LoginManager.getLoginResult()!!)
        idle()
        assertEquals(true, ConfigCenter.getConfig()!!.notify!!.ivr!!.active)
        // The fetched config is also written to filesDir/config/config_center.
        assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "config/config_center").readText().contains("\"ivr\""))
        Router.openFollowNoticeSetting(from)
        assertEquals(View.VISIBLE, next(from).findViewById<View>(R.id.ntl_ivr).visibility)
    }

    @Test
    fun aRequiredUpgradeIsAskedOnThePageAndItsPackageDownloadedForInstalling() {
        // A minimum of 1.2.0 makes the upgrade required, so its dialog cannot be cancelled.
        backend.server.store.obj("appVersion").addProperty("minimum", "1.2.0")
        Router.openAbout(from)
        val page = next(from)
        runWork(UserConfigService::class.java)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        idle()
        // This drains the started activities until none are left; the last one is the installer.
        // last() throws if nothing was started.
        val install = generateSequence { shadowOf(page).nextStartedActivity }.last()
        assertEquals("application/vnd.android.package-archive", install.type)
        assertArrayEquals(file("jyf-1.2.0.apk"), File(install.data!!.path!!).readBytes())
    }

    @Test
    fun theStartChecksForAnUpgradeWhichTheHomePageOffers() {
        // With the privacy dialog and guide marked as shown, the splash goes straight to the home
        // page.
        SharedPreHelper.instance.setBooleanValue(SplashActivity.KEY_PRIVACY_DIALOG_HAS_SHOWN, true)
        SharedPreHelper.instance.setBooleanValue(GuideActivity.KEY_GUIDE_SHOWN, true)
        // JobIntentService keeps the job scheduler of the first app that enqueued work in this JVM (an earlier test's).
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val home = next(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        val jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java).allPendingJobs
        assertTrue(jobs.any { it.service.className == UserConfigService::class.java.name })
        runWork(UserConfigService::class.java)
        // This is the last MaterialDialog shown, and it can be cancelled because this upgrade is
        // not required.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().last()
        assertTrue(dialog.isShowing && shadowOf(dialog).isCancelable)
        assertEquals(home, dialog.windowContext)
        // The backend's popup follows with its picture (Glide loads it on threads of its own), 280 by 360 dp.
        fun picture() = (ShadowDialog.getLatestDialog() as? OperateDialog)?.findViewById<ImageView>(R.id.iv_operate)
        val until = System.currentTimeMillis() + 10_000
        // The loop polls wall-clock time for up to 10 s and keeps idling the main looper, because
        // Glide decodes the picture on its own threads.
        while (picture()?.drawable !is BitmapDrawable && System.currentTimeMillis() < until) idle()
        // dp become px at the screen's density; at density 2, 280×360 dp is 560×720 px.
        assertEquals(listOf(280, 360).map { Math.round(it * home.resources.displayMetrics.density) }, picture()!!.let { listOf(it.width, it.height) })
    }

    @Test
    fun openScreenAdsAreFetchedWithTheirImagesAndOnlyThoseRunningNowAreOffered() {
        runWork(FetchOpenScreenAdService::class.java)
        val ads = AdHelper.queryAvailableAdList()!!
        // Of the backend's ads, only one is running now.
        assertEquals(1, ads.size)
        assertTrue(ads.single().imageUrl!!.endsWith("/files/ad-1.png"))
        assertArrayEquals(file("ad-1.png"), File(ads.single().imageLocalPath!!).readBytes())
    }

    @Test
    fun aCutOffNoticeIsPostedAndItsTapOpensTheBrandsSale() {
        // The sale ends five hours from now.
        val card = BrandCardVo(uuid = "a-1", brandName = "青木女装", endTimeInMillisecond = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(5))
        CutOffNotifyUtil.performForwardOrAddToCartClick(from, card)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notice = shadowOf(manager).allNotifications.single()
        assertEquals(from.getString(R.string.activity_cut_off_notify_title, "青木女装"), shadowOf(notice).contentTitle.toString())

        SharedPreHelper.instance.setBooleanValue(SplashActivity.KEY_PRIVACY_DIALOG_HAS_SHOWN, true)
        SharedPreHelper.instance.setBooleanValue(GuideActivity.KEY_GUIDE_SHOWN, true)
        // The notice's tap goes through TpnsActivity to the splash, which forwards the tap to the
        // brand's sale page.
        val tap = Robolectric.buildActivity(TpnsActivity::class.java, shadowOf(notice.contentIntent).savedIntent).setup().get()
        val splash = next(tap)
        assertTrue(splash is SplashActivity)
        val opened = generateSequence { shadowOf(splash).nextStartedActivity }.last()
        assertEquals(BrandActiveActivity::class.java.name, opened.component!!.className)
        assertEquals("a-1", opened.getStringExtra("uuid"))
    }
}
