package com.dorravik.jyf.app.module.home.mine.order

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderFragment

/**
 * The tabs of "my orders", one per title, in OrderStatus order from ALL. Unpaid orders are trade
 * orders, to be paid as a whole; the other tabs list the shipping orders they were split into.
 */
class OrderPagerAdapter(fm: FragmentManager, private val titles: List<String>) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * With this behaviour only the visible tab is resumed. The others stay started.
     */
    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun getItem(position: Int): Fragment {
        // Only the pending-pay tab lists trade orders. The position is passed as "order_status",
        // so the titles must follow OrderStatus ordinal order.
        val fragment = if (position == OrderStatus.ORDER_PENDING_PAY.ordinal) OrderFragment() else ShippingOrderFragment()
        fragment.arguments = Bundle().apply { putInt("order_status", position) }
        return fragment
    }
}
