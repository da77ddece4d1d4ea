/*
 * Builds a two-page pager in which page 0 is a GalleryFragment and page 1 is a CameraFragment, and
 * gives each the same maximum count and maximum duration through its arguments bundle.
 */
package com.dorravik.camera.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorravik.camera.CameraFragment
import com.dorravik.camera.component.gallery.GalleryFragment
import com.dorravik.foundation.base.arch.BaseFragment

class CameraPagerAdapter(fm: FragmentManager, private val mMaxNum: Int,
                         private val mMaxDuration: Int) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        val fragment: BaseFragment =
            if (position == 0) GalleryFragment() else CameraFragment()
        // Both fragments get the same two keys, whatever the position.
        val bundle = Bundle()
        bundle.putInt("camera_arg_max_num", mMaxNum)
        bundle.putInt("video_arg_max_duration", mMaxDuration)
        fragment.setArguments(bundle)
        return fragment
    }

    override fun getCount(): Int {
        // This must match getItem, where any position other than 0 yields a CameraFragment.
        return 2
    }

}
