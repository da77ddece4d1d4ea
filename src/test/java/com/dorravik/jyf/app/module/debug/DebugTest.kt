package com.dorravik.jyf.app.module.debug

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dorravik.camera.chooseFromAlbum
import com.dorravik.camera.devicePhotos
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.foundation.skeleton.network.netpolicy.INetPolicyFactory
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.group_goods.waitFor
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DebugTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun theDebugPageSwitchesTheApiEnvironmentAndPrintsTheLog() {
        Router.openDebug(from)
        val page = next(from)
        val envs = page.findViewById<RadioGroup>(R.id.rg_env)
        val current = page.findViewById<TextView>(R.id.tv_current_url)
        // Three environments are offered, the first is checked on opening, and the URL shown is
        // the test backend's.
        assertEquals(3, envs.childCount)
        assertTrue((envs.getChildAt(0) as RadioButton).isChecked)
        assertEquals(backend.server.url, current.text.toString())

        // The QA environment without a URL of its own: its default URL.
        envs.getChildAt(1).performClick()
        // An empty URL field makes save fall back to the chosen environment's own default URL.
        page.findViewById<EditText>(R.id.et_api_url).setText("")
        page.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("https://sitgw.shop.example/", current.text.toString())
        // The choice is persisted under HostConfig.KEY_NET_POLICY, and the env_saved_restart toast
        // follows each save.
        assertEquals(INetPolicyFactory.QA_ENV, SharedPreHelper.instance.getStringValue(HostConfig.KEY_NET_POLICY, ""))
        assertEquals(page.getString(R.string.env_saved_restart), ShadowToast.getTextOfLatestToast())
        // A URL typed in wins over the environment's.
        page.findViewById<EditText>(R.id.et_api_url).setText(backend.server.url)
        page.findViewById<View>(R.id.btn_save).performClick()
        // A typed URL replaces the environment's URL, as HostConfig.getBaseUrl shows.
        assertEquals(backend.server.url, HostConfig.getBaseUrl())

        // This is written through the xlog Log so the log page opened next has a known line to
        // find.
        com.tencent.mars.xlog.Log.i("DebugTest", "a line of the app's log")
        page.findViewById<View>(R.id.tv_log_print).performClick()
        val log = next(page)
        // Lets the log page fill tv_log before the check.
        idle()
        assertTrue(log.findViewById<TextView>(R.id.tv_log).text.contains("I/DebugTest: a line of the app's log"))
    }

    @Test
    fun theOssTestPageUploadsTheChosenPicturesAndShowsWhereTheyAre() {
        // Two photos are put on the device first, so both can be chosen from the album.
        devicePhotos(from, 2)
        Router.openOssTest(from)
        val page = next(from)
        chooseFromAlbum(page, R.id.btn_choose, 2)

        val result = page.findViewById<TextView>(R.id.tv_result)
        // The upload finishes off the main thread, and the result text fills in once it ends.
        waitFor { result.text.isNotEmpty() }
        val urls = result.text.lines()
        assertEquals(2, backend.server.store.uploads.size)
        // Each shown URL ends with a stored upload's key after "/jyf-uploads/". Both sides are
        // sorted, so order does not matter.
        assertEquals(backend.server.store.uploads.keys.sorted(), urls.map { it.substringAfter("/jyf-uploads/") }.sorted())
        // The trailing slash is dropped, so the prefix matches with or without one.
        assertTrue(urls.toString(), urls.all { it.startsWith(backend.server.url.removeSuffix("/")) })
    }
}
