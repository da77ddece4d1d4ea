package com.dorravik.jyf.app.module.home.mine.coupon

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

/**
 * 我的优惠券的标签页，下标即 MineCouponReq.getRequestParam 的下标
 */
class MineCouponPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * 未使用券的数量，未知时为 null
     */
    var unusedCount: Int? = null

    /**
     * The position is used directly as the list index, so the tab order must match
     * MineCouponReq.getRequestParam.
     */
    override fun getItem(position: Int): Fragment = MineCouponFragment.newInstance(position)

    override fun getCount(): Int = 3

    override fun getPageTitle(position: Int): CharSequence = when (position) {
        // With a known count, for example 3, the title carries that number. Without one the plain
        // title shows.
        0 -> unusedCount?.let { ResourceUtil.getString(R.string.coupon_not_used_with_count, it) }
                ?: ResourceUtil.getString(R.string.coupon_not_used)
        1 -> ResourceUtil.getString(R.string.coupon_used)
        else -> ResourceUtil.getString(R.string.coupon_expired)
    }
}
