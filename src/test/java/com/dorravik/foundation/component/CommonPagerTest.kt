package com.dorravik.foundation.component

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorravik.foundation.R
import com.dorravik.foundation.TestApp
import com.dorravik.foundation.component.commonpager.CommonPagerManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class CommonPagerTest {

    @Test
    fun aPageSwitchesBetweenItsDataEmptyAndErrorStatesAndRetries() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val content = TextView(activity)
        // The content view has a parent here and is moved into the pager's data frame, as the last
        // assertion checks.
        activity.setContentView(FrameLayout(activity).apply { addView(content) })
        var retries = 0
        // Each tap on retry adds one to retries.
        val pager = CommonPagerManager.with(content).retryListener { retries++ }.injectCommonView()
        val page = pager.commonViewGroup()
        // Visibility is checked on the pager's own view group, not the activity.
        fun shown(id: Int) = page.findViewById<View>(id).visibility == View.VISIBLE

        pager.showEmptyLayout(emptyText = "还没有订单")
        // The list order is empty, error, data; exactly one of them is visible at a time.
        assertEquals(listOf(true, false, false), listOf(shown(R.id.fl_common_empty), shown(R.id.fl_common_error), shown(R.id.fl_common_data)))
        assertEquals("还没有订单", page.findViewById<TextView>(R.id.tv_empty).text.toString())

        pager.showErrorLayout(errorContent = "网络连接失败", retryContent = "重试")
        assertEquals(listOf(false, true, false), listOf(shown(R.id.fl_common_empty), shown(R.id.fl_common_error), shown(R.id.fl_common_data)))
        assertEquals("网络连接失败", page.findViewById<TextView>(R.id.tv_error).text.toString())
        // One retry tap must call the listener exactly once.
        page.findViewById<View>(R.id.tv_retry).performClick()
        assertEquals(1, retries)

        pager.showDataLayout()
        assertEquals(listOf(false, false, true), listOf(shown(R.id.fl_common_empty), shown(R.id.fl_common_error), shown(R.id.fl_common_data)))
        assertEquals(content, page.findViewById<FrameLayout>(R.id.fl_common_content).getChildAt(0))
    }
}
