package com.dorravik.jyf.app.group_goods.activity.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The activities to publish (tab 0) and the published ones (tab 1).
 */
class ActivityPagerAdapter(fragmentManager: FragmentManager, private val tabList: List<TabEntry>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The page is picked by the tab's index, not by its position. Index 0 is the to-publish list
     * and any other index is the published list.
     */
    override fun getItem(position: Int): Fragment = when (tabList[position].index) {
        0 -> WaitPublishActivitiesFragment()
        else -> PublishedActivitiesFragment()
    }

    override fun getCount() = tabList.size

    override fun getPageTitle(position: Int): CharSequence = tabList[position].title
}
