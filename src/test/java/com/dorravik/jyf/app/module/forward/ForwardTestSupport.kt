package com.dorravik.jyf.app.module.forward

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.foundation.base.Foundation
import com.dorravik.jyf.R
import com.dorravik.jyf.app.database.db.UserDatabase
import com.dorravik.jyf.app.module.brand.BrandActiveActivity
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

// The forward pages keep what was forwarded in the app's database, which refuses the main thread: their io work
// runs on threads of its own here, as in the app.
private val io = Executors.newCachedThreadPool() as ThreadPoolExecutor

/**
 * After ShopBackend: io on its own threads (the goods' pictures download from the backend stand-in), and the app's
 * forward helper switched on in the system's accessibility settings, as the user does once.
 */
fun readyToForward() {
    // Rx io work goes to the pool, so settle can watch its activeCount.
    RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
    val context = Foundation.getAppContext()
    // Lists the app's .Robot service as enabled, as the forward pages expect.
    Settings.Secure.putString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "${context.packageName}/.Robot")
}

/** Waits until the io work is done and what it handed back to the main thread has run. */
fun settle() {
    // The wait is bounded at 20 seconds. A timeout ends the loop without failing.
    val until = System.currentTimeMillis() + 20_000
    do {
        frame()
        Thread.sleep(30)
    } while ((io.activeCount > 0 || !shadowOf(Looper.getMainLooper()).isIdle) && System.currentTimeMillis() < until)
    // One more frame runs what the last io work posted.
    frame()
}

/** What is posted to the main thread, with the layout of the next frame. */
private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/** What the app's database holds, read where the app reads it. */
fun <T> stored(read: (UserDatabase) -> T): T = io.submit(Callable { read(UserDatabase.getDatabase()) }).get()

/** The sale page of [activityId], with the forward buttons that a signed-in reseller sees on it. */
fun salePage(from: Activity, activityId: String): BrandActiveActivity {
    Router.openBrandActivity(from, activityId, source = "首页")
    // Settles so the sale's data and buttons are in place before the caller taps.
    return (next(from) as BrandActiveActivity).also { settle() }
}

/** Taps the button [id] of this page, which the user must see. */
fun Activity.tap(id: Int) = findViewById<View>(id).let { assertTrue(it.isShown); it.performClick() }

/** Taps 我知道了 on the reminder before a sale ends, which a reseller sees once before their first forward. */
fun knowTheCutOffReminder() {
    val guide = ShadowDialog.getLatestDialog() as MaterialDialog
    // The button is matched by its i_know text across all buttons, not by its slot; first() fails
    // if none matches.
    WhichButton.values().map { guide.getActionButton(it) }.first { it.text.toString() == guide.context.getString(R.string.i_know) }.performClick()
}
