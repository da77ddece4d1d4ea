/*
 * Shows two pages, invitation codes and invited friends, in a ViewPager joined to a TabLayout
 * whose selected label is bold. initPage fills the fragment list, builds the pager adapter from
 * it, attaches it and joins the tabs. It then styles the starting tab and adds a listener that
 * restyles tabs on each change.
 */
package com.dorravik.jyf.app.module.home.mine.myinvitation

import android.graphics.Typeface
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.coreui.widget.CommonPagerAdapter
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.setSelectedTextStyle
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import kotlinx.android.synthetic.main.a_my_invitation.*

class MyInvitationActivity : BaseAppActivity() {
    private lateinit var mPagerAdapter: CommonPagerAdapter

    // List order sets tab order: index 0 is the codes page, index 1 the invited-friends page.
    private var mFragments: MutableList<BaseFragment> = mutableListOf()
    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.my_invitation_code)
    }

    override fun initPage(savedInstanceState: Bundle?) {
        mFragments.add(MyInvitationCodeFragment())
        mFragments.add(MyInvitedFriendsFragment())

        mPagerAdapter = CommonPagerAdapter(supportFragmentManager, mFragments)

        pager_invitation_code.setAdapter(mPagerAdapter)
        // Joins tabs and pager, so tapping a tab changes the page and swiping changes the selected
        // tab.
        tab_invitation_code.setupWithViewPager(pager_invitation_code)

        // The listener below is added after the first tab is already selected, so it never sees
        // that selection; position 0 is made bold here.
        tab_invitation_code.setSelectedTextStyle(0, Typeface.DEFAULT_BOLD)
        // The selected tab turns bold, the one left goes back to the default typeface, and
        // reselecting does nothing.
        tab_invitation_code.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab_invitation_code.setSelectedTextStyle(tab.position, Typeface.DEFAULT_BOLD)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab_invitation_code.setSelectedTextStyle(tab.position, Typeface.DEFAULT)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.a_my_invitation
    }
}
