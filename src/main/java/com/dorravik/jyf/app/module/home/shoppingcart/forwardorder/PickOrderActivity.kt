/*
 * Hosts a two-tab pager for pick orders. The tab titles come from titles, the pager gets a
 * ForwardOrderPagerAdapter over them, and the tab bar is bound to that pager.
 */
package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import android.graphics.Typeface
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dorravik.foundation.coreutil.rx.setSelectedTextStyle
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import unnamed.toResourceString

class PickOrderActivity : BaseAppActivity() {

    private val titles = listOf(
            R.string.wait_get_order.toResourceString(),
            R.string.all.toResourceString()
    )

    /**
     * Page shown first. It is read only once, in initPage, so it must be set before that runs to
     * take effect.
     */
    var mSelectedIndex: Int = 0

    override fun getPageTitle(): String = R.string.pick_order.toResourceString()

    override fun initPage(bundle: Bundle?) {
        val pagerAdapter = ForwardOrderPagerAdapter(supportFragmentManager, titles)
        findViewById<ViewPager>(R.id.pager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.layout_tab).setupWithViewPager(findViewById(R.id.pager))
        // Runs after setupWithViewPager, so the bound tab bar follows this starting page.
        findViewById<ViewPager>(R.id.pager).currentItem = mSelectedIndex
        // Indices 0 and 1 match the two entries in titles, and each tab gets its own call.
        findViewById<TabLayout>(R.id.layout_tab).setSelectedTextStyle(0, Typeface.DEFAULT_BOLD)
        findViewById<TabLayout>(R.id.layout_tab).setSelectedTextStyle(1, Typeface.DEFAULT_BOLD)
    }

    override fun getLayoutId(): Int = R.layout.a_pick_order
}
