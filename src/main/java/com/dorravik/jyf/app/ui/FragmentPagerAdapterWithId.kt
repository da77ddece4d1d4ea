package com.dorravik.jyf.app.ui

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A FragmentPagerAdapter that remembers the fragment it shows at each position, so a pager's
 * listener can reach a page's fragment by its position.
 */
abstract class FragmentPagerAdapterWithId(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Keyed by position, so only pages alive right now are found.
     */
    private val fragments = SparseArray<Fragment>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The super call also returns fragments restored by the FragmentManager, so those are
        // recorded too.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removed first, so a destroyed fragment is never returned.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    /**
     * Null for a position whose page is not created (or was destroyed).
     */
    fun getFragment(position: Int): Fragment? = fragments.get(position)
}
