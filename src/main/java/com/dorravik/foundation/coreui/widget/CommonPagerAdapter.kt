/*
 * Pager adapter that serves a list of fragments as pages and, for fragments implementing
 * TabFragment, supplies tab icons and titles. The list is copied at construction and later patched
 * in instantiateItem, so it holds the fragment instances the pager actually shows.
 */
package com.dorravik.foundation.coreui.widget

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.widget.vpi.IconPagerAdapter

class CommonPagerAdapter(fm: FragmentManager, frags: List<Fragment>) : FragmentPagerAdapter(fm), IconPagerAdapter {

    private val fragments: MutableList<Fragment> = mutableListOf()

    init {
        fragments.addAll(frags)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Ids mix page count and position, e.g. three pages give 300, 301, 302, so an adapter with
     * another page count gets ids that differ from an earlier one.
     */
    override fun getItemId(position: Int) = (fragments.size * 100L + position)

    override fun getCount() = fragments.size

    /**
     * Pages that are not TabFragment report icon 0.
     */
    override fun getIconResId(index: Int) = (fragments[index] as? TabFragment)?.getIconId() ?: 0
    override fun getTextColor(index: Int): Int {
        return 0
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Pages that are not TabFragment get an empty title; the inner return leaves the function
        // directly with the resolved string.
        return ((fragments[position] as? TabFragment)?.getTitleResId())?.let {
            return Foundation.getAppContext().getString(it)
        } ?: ""
    }


    interface TabFragment {
        fun getIconId() : Int
        fun getTitleResId() : Int
    }



    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        // keep the list in sync with the fragment instance actually attached
        if (fragment is Fragment && fragments.size > position) {
            fragments[position] = fragment
        }
        return fragment
    }
}
