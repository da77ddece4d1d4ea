/*
 * Hosts a two-tab pager of group tool activities: initPage builds the tab entries, hands them to
 * ActivityPagerAdapter, binds the pager to the tab strip and tracks the selected tab in mCurIndex.
 * The companion holds the cell type numbers used by list cells such as DateCell, and the two tab
 * titles.
 */
package com.dorravik.jyf.app.group_goods.activity.list

import android.os.Bundle
import com.flyco.tablayout.listener.OnTabSelectListener
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_group_tool_activities.*

class GroupToolActivitiesActivity : BaseAppActivity() {

    // Index of the selected tab; it starts at 0, so the first tab shows first.
    private var mCurIndex = 0

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.activities_list)
    }

    override fun initPage(savedInstanceState: Bundle?) {

        setTitle(R.string.activities_list)

        val tabList: MutableList<TabEntry> = mutableListOf()

        tabList.add(TabEntry(0, WAIT_PUBLISH))
        tabList.add(TabEntry(1, ALREADY_PUBLISH))

        val fragmentAdapter = ActivityPagerAdapter(supportFragmentManager, tabList)
        vp_container.adapter = fragmentAdapter

        st_tabs.setViewPager(vp_container)
        st_tabs.currentTab = mCurIndex

        st_tabs.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mCurIndex = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        toolbar.setOnClickListener { Router.openGroupToolActivityDetail(this@GroupToolActivitiesActivity, "") }

    }

    override fun getLayoutId(): Int {
        return R.layout.a_group_tool_activities
    }

    companion object {

        val CELL_TYPE_DATE = 0

        /**
         * Resolved once when the class loads, so the titles follow the locale active at that
         * moment.
         */
        val WAIT_PUBLISH = ResourceUtil.getString(R.string.wait_publish_activities)
        val ALREADY_PUBLISH = ResourceUtil.getString(R.string.already_publish_activities)

        var CELL_TYPE_ITEM = 1
            private set
    }
}
