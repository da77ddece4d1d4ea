/*
 * Supplies the fragments and titles for a pager of group pages: position 0 is the live list, 1 the
 * preview list and any later position a ShippingVideoFragment. The page count depends on authType,
 * with "WAREHOUSE_AUTH" giving three pages and anything else two, so the third page appears only
 * for that type. Both group lists receive the auth type, and the one at initTabIndex also gets the
 * initial classification id.
 */
package com.dorravik.jyf.app.module.group

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.group.list.GroupListLiveFragment
import com.dorravik.jyf.app.module.group.list.GroupListPreviewFragment
import unnamed.toResourceString

class GroupPagerAdapter(fragmentManager: FragmentManager,
                        private val initTabIndex: Int,
                        private val initClassificationId: String?,
                        private val authType: String) : FragmentPagerAdapter(fragmentManager) {

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position, so the
     * arguments below are set once when the fragment is created.
     */
    override fun getItem(position: Int): Fragment {
        val frag: Fragment
        when (position) {
            0 -> {
                frag = GroupListLiveFragment()
                setGroupActivityArg(frag, position)
            }
            1 -> {
                frag = GroupListPreviewFragment()
                setGroupActivityArg(frag, position)
            }
            else -> frag = ShippingVideoFragment().apply {
                arguments = Bundle().apply {
                    putString("brand_auth_type", authType)
                    putInt("valid_days", 30)
                }
            }
        }
        return frag
    }

    private fun setGroupActivityArg(frag: BaseAbsListFragment, position: Int) {
        frag.arguments = Bundle().apply {
            putString("auth_type", authType) // 传入授权类型
            // Only the tab the pager opens on gets the id. For example, initTabIndex 1 gives the
            // preview list the id and the live list none, and initTabIndex 2 gives it to neither.
            if (position == initTabIndex) {
                putString("init_classification_id", initClassificationId)
            }
        }
    }

    override fun getCount(): Int {
        return if (authType == "WAREHOUSE_AUTH") 3 else 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        super.getPageTitle(position)
        // Titles follow the same position order as getItem, so every position past 1 gets the
        // delivery scene title.
        return when (position) {
            0 -> R.string.live.toResourceString()
            1 -> R.string.preview.toResourceString()
            else -> R.string.delivery_scene.toResourceString()
        }

    }

}
