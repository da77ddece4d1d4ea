package com.dorravik.jyf.app.module.home.mine.coupon

import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import kotlinx.android.synthetic.main.a_mine_coupon.*

/**
 * 我的优惠券：未使用、已使用、已过期三个标签页；未使用的标签上带数量
 */
class MineCouponActivity : BaseAppActivity() {

    /**
     * 打开时选中的标签页
     */
    var mIndex: Int = 0

    // Set in initPage. Reading it earlier throws, so refreshUnusedCouponCount must not run before
    // then.
    private lateinit var mPagerAdapter: MineCouponPagerAdapter

    override fun getLayoutId(): Int = R.layout.a_mine_coupon

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.mine_coupon)

    override fun initPage(savedInstanceState: Bundle?) {
        mPagerAdapter = MineCouponPagerAdapter(supportFragmentManager)
        pager_coupon.adapter = mPagerAdapter
        tab_coupon.setupWithViewPager(pager_coupon)
        // mIndex must be set before initPage to open on another tab; by default the first tab
        // opens.
        pager_coupon.currentItem = mIndex
    }

    /**
     * 未使用券的列表加载后（REFRESH_UNUSED_COUPON_COUNT）更新标签上的数量
     */
    fun refreshUnusedCouponCount(count: Int) {
        // Tab 0 is the unused tab. Its title is taken again from the adapter so that it includes
        // the count.
        mPagerAdapter.unusedCount = count
        tab_coupon.getTabAt(0)?.text = mPagerAdapter.getPageTitle(0)
    }
}
