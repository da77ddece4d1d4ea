/*
 * Shows a two-tab page: a ViewPager and a SlidingTabLayout both driven by the shared titles list.
 * The page opens on the tab at showIndex, which takes effect only if set before initPage runs.
 */
package com.dorravik.jyf.app.module.followmanage

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.module.followmanage.view.IFollowManageView
import kotlinx.android.synthetic.main.a_follow_manage.*

/**
 * 我的关注(品牌、店铺)
 */
class FollowManageActivity : BaseAppActivity(), IFollowManageView {

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.mine_follow)

    override fun getLayoutId(): Int = R.layout.a_follow_manage

    // Starting page index; only 0 and 1 match the two titles.
    var showIndex: Int = 0

    override fun initPage(savedInstanceState: Bundle?) {
        val fragmentAdapter = FollowManagePagerAdapter(supportFragmentManager, titles)
        //viewpager加载adapter
        findViewById<ViewPager>(R.id.view_pager).adapter = fragmentAdapter
        //SlidingTabLayout与ViewPager绑定
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(view_pager)
        view_pager.currentItem = showIndex
    }

    // Titles are resolved once, when the companion initialises, so later locale changes are not
    // reflected.
    companion object {
        //tab名字
        val titles = listOf(
                ResourceUtil.getString(R.string.brand),
                ResourceUtil.getString(R.string.shop)
        )
    }

}
