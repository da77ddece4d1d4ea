/*
 * Shows one product gallery group as a ViewPager with one GalleryItemFragment per item. initPage
 * reads a serialized controller from the host activity's intent, installs the adapter, lets the
 * controller hook the pager, then jumps to the first selected item. Both the adapter and the jump
 * read galleryGroupEntity, so it must be assigned before initPage runs. When the fragment is
 * hidden, it pauses the current item's video.
 */
package com.dorravik.jyf.app.module.photoview.video

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.photoview.controller.IGalleryController
import com.dorravik.jyf.app.ui.FragmentPagerAdapterWithId
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.f_gallery_group.*

/**
 * 每一个商品图片组作为第二级fragemnt
 * 其内部包含的所有图片作为三级fragment
 */
class GalleryGroupFragment :
        BaseFragment() {

    private var controller: IGalleryController? = null
    // Caller-supplied group data; while it or its items are null the pager has zero pages and
    // starts at index 0.
    var galleryGroupEntity: GalleryGroupEntity? = null
    private var hasCreated: Boolean = false

    override fun initPage() {
        hasCreated = true
        controller = activity?.intent?.getSerializableExtra("controller") as? IGalleryController
        view_pager.adapter = ItemPagerAdapter(childFragmentManager)
        controller?.onGalleryGroupInit(this, view_pager)

        //跳到指定的页面中
        val currentItem = galleryGroupEntity?.run {
            // For items [a, b(selected), c] this yields 1.
            items?.indexOfFirst {
                it.isSelected
            }
        } ?: 0
        view_pager.currentItem = currentItem
    }

    inner class ItemPagerAdapter(fm: FragmentManager)
        : FragmentPagerAdapterWithId(fm) {

        override fun getItem(position: Int): Fragment {
            return GalleryItemFragment().also {
                it.arguments= Bundle().also {
                    // position comes from the pager and stays below getCount, so the lookup is
                    // within items.
                    it.putSerializable("gallery_item", galleryGroupEntity
                            ?.items
                            ?.get(position))
                }
            }
        }

        override fun getCount(): Int {
            return galleryGroupEntity?.run {
                items?.size
            } ?: 0
        }
    }

    fun getCurrentItemIndex(): Int {
        // The safe call covers a pager view that is not available, answering 0.
        return view_pager?.currentItem ?: 0
    }

    fun getCurrentItemFragment(): GalleryItemFragment? {
        return itemFragmentByIndex(getCurrentItemIndex())
    }

    private fun itemFragmentByIndex(index: Int): GalleryItemFragment? {
        val page = (view_pager?.adapter as? ItemPagerAdapter)?.getFragment(index)
        return page as? GalleryItemFragment
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            val itemFragment = getCurrentItemFragment()
            itemFragment?.apply {
                videoView?.also {
                    // Pauses only when this item's player is the one GSYVideoManager currently
                    // drives, leaving any other active video untouched.
                    if (GSYVideoManager.instance().listener() == it) {
                        it.onVideoPause()
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.f_gallery_group

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
