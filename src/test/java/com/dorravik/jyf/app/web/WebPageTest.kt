package com.dorravik.jyf.app.web

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.guide.GuideActivity
import com.dorravik.jyf.app.module.home.HomeActivity
import com.dorravik.jyf.app.module.home.mine.AboutActivity
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import com.tencent.smtt.sdk.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's own pages that show what it is: about, the first-run guide, a web page. */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The SDK WebView's view is a platform WebView here. Robolectric records the extra headers of
     * its last load.
     */
    private fun loadedHeaders(page: Activity): Map<String, String>? =
        shadowOf(page.findViewById<WebView>(R.id.wb).view as android.webkit.WebView).lastAdditionalHttpHeaders

    @Test
    fun aWebPageLoadsItsUrlUnderItsTitleWithTheTokenOnlyForTheAppsHost() {
        Router.openWeb(from, "https://h5.baobeicang.com/help.html", "帮助中心")
        var page = next(from)
        assertEquals("帮助中心", page.title.toString())
        assertEquals("https://h5.baobeicang.com/help.html", page.findViewById<WebView>(R.id.wb).url)
        // The bearer header goes only with loads on the app's own host. The foreign host below
        // loads with no headers at all.
        assertEquals("Bearer member-1001-token", loadedHeaders(page)!!["Authorization"])

        Router.openWeb(from, "https://docs.example/register-agreement.html")
        page = next(from)
        assertEquals("https://docs.example/register-agreement.html", page.findViewById<WebView>(R.id.wb).url)
        assertTrue(loadedHeaders(page).isNullOrEmpty())
    }

    @Test
    fun aboutShowsTheVersionAndTheGuideEntersHomeFromItsLastPage() {
        Router.openAbout(from)
        val about = next(from) as AboutActivity
        assertEquals("版本 1.1.0", about.findViewById<TextView>(R.id.tv_version).text.toString())

        Router.openGuide(from)
        val guide = next(from) as GuideActivity
        val enter = guide.findViewById<View>(R.id.btn_enter)
        // The enter button stays hidden until the guide pager reaches its last page, index 2.
        // idle() lets the page-change handling run first.
        assertEquals(View.GONE, enter.visibility)
        guide.findViewById<ViewPager>(R.id.vp_guide).currentItem = 2
        idle()
        assertEquals(View.VISIBLE, enter.visibility)
        enter.performClick()
        assertTrue(next(guide) is HomeActivity)
        // Entering home also finishes the guide.
        assertTrue(guide.isFinishing)
    }
}
