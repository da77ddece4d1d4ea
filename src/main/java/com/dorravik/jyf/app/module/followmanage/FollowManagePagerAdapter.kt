package com.dorravik.jyf.app.module.followmanage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 我的关注：第一页品牌，第二页店铺
 */
class FollowManagePagerAdapter(fm: FragmentManager, private val titles: List<String>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Any position other than 0 gives the shop page, so titles must list the brand title
        // first.
        return if (position == 0) FollowBrandManageFragment() else FollowShopManageFragment()
    }

    /**
     * Page count follows titles. A third or later title would also get the shop page.
     */
    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
