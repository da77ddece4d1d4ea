/*
 * Pager adapter that builds one search-result fragment per FragItem, choosing the fragment class
 * from the item's type and passing the source string to each. Page count and titles are read
 * directly from the frags list. FragmentStatePagerAdapter can destroy pages and ask for them
 * again, so getItem creates a fresh fragment on every call.
 */
package com.dorravik.jyf.app.module.search.big

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dorravik.jyf.app.module.search.big.brand.SearchBrandActivityResFragment
import com.dorravik.jyf.app.module.search.product.SearchProductResFragment
import com.dorravik.jyf.app.module.search.shop.SearchShopResFragment

class SearchFragAdapter(
    fm: FragmentManager,
    private val frags: List<SearchFragment.FragItem>,
    private val showActivityEntry: Boolean,//是否显示活动列表入口
    private val source: String
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val item = frags[position]
        // Type 0 gives the product fragment and 2 the brand-activity fragment; any other value
        // falls through to shop. Only the product page receives showActivityEntry.
        when (item.type) {
            0 -> {
                val f = SearchProductResFragment()
                f.setSource(source)
                f.setShowActivityEntry(showActivityEntry)
                return f
            }
            2 -> {
                val f = SearchBrandActivityResFragment()
                f.setSource(source)
                return f
            }
            else -> {
                val f = SearchShopResFragment()
                f.setSource(source)
                return f
            }
        }
    }

    override fun getCount(): Int {
        return frags.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return frags[position].name
    }
}
