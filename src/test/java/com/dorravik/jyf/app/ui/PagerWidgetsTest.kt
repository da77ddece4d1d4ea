package com.dorravik.jyf.app.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dorravik.foundation.TestApp
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class PagerWidgetsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Each page is a bare TextView that also serves as its own page key, so isViewFromObject
     * compares by identity. Only the titles matter to the tabs.
     */
    private fun titledPager(vararg titles: String) = ViewPager(activity).apply {
        adapter = object : PagerAdapter() {
            override fun getCount() = titles.size
            override fun getPageTitle(position: Int) = titles[position]
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int) =
                    TextView(container.context).also { container.addView(it) }
        }
    }

    private fun BrandEntryTabLayout.titleColor(index: Int) =
            (getChildAt(index) as BrandTabItem).findViewById<TextView>(R.id.tab_name).currentTextColor

    @Test
    fun brandEntryTabsFollowThePagerAndMoveItWhenTapped() {
        val pager = titledPager("进行中", "预告", "已结束")
        val tabs = BrandEntryTabLayout(activity)
        var changes = 0
        tabs.init(pager) { changes++ }
        assertEquals("预告", (tabs.getChildAt(1) as BrandTabItem).findViewById<TextView>(R.id.tab_name).text.toString())
        val selected = ResourceUtil.getColor(R.color.mc1)
        assertEquals(selected, tabs.titleColor(0))

        // Moving the pager recolours the tabs: only the current index takes mc1 and the rest turn
        // black. The listener given to init counts this change as its first call, so setting it up
        // on page 0 did not call it.
        pager.currentItem = 2
        assertEquals(listOf(android.graphics.Color.BLACK, android.graphics.Color.BLACK, selected), (0..2).map { tabs.titleColor(it) })
        assertEquals(1, changes)

        // A tap on a tab moves the pager, and the colours then follow the new page.
        tabs.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(selected, tabs.titleColor(1))
        assertEquals(android.graphics.Color.BLACK, tabs.titleColor(2))
    }

    class PageFragment : Fragment()

    @Test
    fun pagerAdapterGivesTheFragmentOfAPageWhileItLives() {
        /**
         * The fragment pages are added to the pager by its view id. So the pager needs an id and
         * must sit in the content view before the adapter is set.
         */
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(FrameLayout(activity).apply { addView(pager) })
        val adapter = object : FragmentPagerAdapterWithId(activity.supportFragmentManager) {
            override fun getItem(position: Int): Fragment = PageFragment()
            override fun getCount() = 4
        }
        pager.adapter = adapter
        shadowOf(Looper.getMainLooper()).idle()
        val first = adapter.getFragment(0)
        assertNotNull(first)

        // The page left behind is still there for the listener that pauses it.
        pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(first, adapter.getFragment(0))
        /**
         * With ViewPager's default offscreen limit of one, page 2 is built as the neighbour of
         * page 1.
         */
        assertNotNull(adapter.getFragment(2))

        // Two pages away it is destroyed, and no fragment is given for it.
        pager.setCurrentItem(3, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(adapter.getFragment(0))
        assertNotNull(adapter.getFragment(3))
    }
}
