package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pick order list's tabs: the orders still to pick, then all of them.
 */
class ForwardOrderPagerAdapter(fm: FragmentManager, private val titles: List<String>) : FragmentPagerAdapter(fm) {

    /**
     * FragmentPagerAdapter asks for a page only when none exists yet for that position; the status
     * is fixed at that point.
     */
    override fun getItem(position: Int): Fragment = ForwardOrderPage().apply {
        arguments = Bundle().apply {
            // Tab 0 lists NOT_PICKED orders and every other tab passes null, which lists all, so
            // titles must be in that order.
            putString(ForwardOrderPage.KEY_STATUS, if (position == 0) "NOT_PICKED" else null)
        }
    }

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
