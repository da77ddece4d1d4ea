package com.dorravik.jyf.app.module.home.mine.redenvelop

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 红包的标签页：可用的、已用和过期的；列表各自不带标题栏
 */
class RedEnvelopPagerAdapter(fm: FragmentManager, private val titles: List<String>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = RedEnvelopFragment().apply {
        arguments = Bundle().apply {
            // The status comes from STATUSES by position, so titles must follow its order and be
            // no longer than it.
            putString("status", STATUSES[position])
            putBoolean("show_title", false)
        }
    }

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    companion object {
        private val STATUSES = listOf("ENABLED", "DISABLED")
    }
}
