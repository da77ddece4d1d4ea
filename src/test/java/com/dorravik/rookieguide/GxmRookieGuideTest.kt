package com.dorravik.rookieguide

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.TestApp
import com.dorravik.rookieguide.model.GuideStepParams
import com.dorravik.rookieguide.provider.impl.DefaultCheckProvider
import com.dorravik.rookieguide.view.GuideView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class GxmRookieGuideTest {

    private lateinit var activity: FragmentActivity
    private lateinit var provider: DefaultCheckProvider
    private val scheduler = TestScheduler()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        provider = DefaultCheckProvider(activity, false)
        // The guide checks on the computation scheduler 300 ms after the last injection.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        GxmRookieGuide.init(activity, provider)
        RxJavaPlugins.reset()
    }

    private fun check() {
        scheduler.advanceTimeBy(300, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun content() = activity.findViewById<FrameLayout>(android.R.id.content)

    @Test
    fun stepsInRegisteredOrderAndSeenStepsAreNotShownAgain() {
        GxmRookieGuide.registerGuideSequence(activity, "steps",
                GuideStepParams("first", android.R.drawable.star_on, 0f, 0f),
                GuideStepParams("second", android.R.drawable.star_off, 0f, 0f))
        val first = View(activity)
        val second = View(activity)
        content().addView(first)
        content().addView(second)
        GxmRookieGuide.injectView(second, "steps", "second")
        GxmRookieGuide.injectView(first, "steps", "first")
        check()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val guide = dialog.findViewById<GuideView>(R.id.rookie_guide_view)
        guide.performClick()
        assertFalse(provider.shouldCheck("first"))
        assertTrue(provider.shouldCheck("second"))
        assertTrue(dialog.isShowing)
        guide.performClick()
        assertFalse(provider.shouldCheck("second"))
        assertFalse(dialog.isShowing)

        GxmRookieGuide.injectView(first, "steps", "first")
        check()
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun waitsUntilTheListStopsScrolling() {
        GxmRookieGuide.registerGuideSequence(activity, "list",
                GuideStepParams("cell", android.R.drawable.star_on, 0f, 0f))
        GxmRookieGuide.registerGuideSequence(activity, "other",
                GuideStepParams("other cell", android.R.drawable.star_off, 0f, 0f))
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                        object : RecyclerView.ViewHolder(View(parent.context).apply {
                            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200)
                        }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun getItemCount() = 50
            }
        }
        content().addView(list, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        shadowOf(Looper.getMainLooper()).idle()

        list.smoothScrollBy(0, 1000)
        GxmRookieGuide.injectView(list.getChildAt(0), "list", "cell")
        GxmRookieGuide.injectView(list.getChildAt(1), "other", "other cell")
        check()
        assertNull(ShadowDialog.getLatestDialog())

        // Both sequences in the list are checked once it stops
        list.stopScroll()
        check()
        assertEquals(2, ShadowDialog.getShownDialogs().count { it.isShowing })
    }
}
