package com.dorravik.jyf.app.module.home.mine.balance

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 余额明细的标签页，依次为全部、支出、收入
 */
class BalancePagerAdapter(fm: FragmentManager, private val titles: List<String>) : FragmentPagerAdapter(fm) {

    /**
     * The title at each position must match ALL, OUT, IN in that order. More than three titles
     * runs past this list.
     */
    override fun getItem(position: Int): Fragment = BalanceFragment.newInstance(FILTER_TYPES[position])

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    companion object {
        private val FILTER_TYPES = listOf("ALL", "OUT", "IN")
    }
}
