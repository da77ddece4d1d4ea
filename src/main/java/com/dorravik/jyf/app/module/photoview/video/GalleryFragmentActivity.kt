package com.dorravik.jyf.app.module.photoview.video

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.photoview.IShareHandler
import com.dorravik.jyf.app.module.photoview.controller.IGalleryController
import com.dorravik.jyf.app.ui.FragmentPagerAdapterWithId
import kotlinx.android.synthetic.main.f_media_gallery.*

/**
 * 画廊（第一级 fragment）：每个分组一页，分组里的图片和视频由 GalleryGroupFragment 分页。
 * 分组来自 arguments 的 gallery_group_datas；控制器、分享由所在页面的 intent 带来
 * （controller、share_handler）。全屏时在 MediaGalleryActivity 里，小窗口时嵌在品牌页的卡片里。
 */
class GalleryFragmentActivity : BaseFragment() {

    var galleryGroupDatas: List<GalleryGroupEntity?>? = null

    private var controller: IGalleryController? = null

    override fun getLayoutId(): Int = R.layout.f_media_gallery

    override fun initPage() {
        controller = activity?.intent?.getSerializableExtra("controller") as? IGalleryController
        val groups = getGroups().orEmpty()
        // 打开时停在选中的分组；没有选中的分组时停在第一个
        val selectedGroup = groups.indexOfFirst { it.isSelected }.coerceAtLeast(0)
        if (controller?.autoPlaySelected() == true) {
            groups.getOrNull(selectedGroup)?.items?.firstOrNull { it.isSelected }?.isAutoPlay = true
        }
        gallery_pager.adapter = GroupPagerAdapter(childFragmentManager)
        gallery_pager.currentItem = selectedGroup

        val shareHandler = activity?.intent?.getSerializableExtra("share_handler") as? IShareHandler
        if (shareHandler != null) {
            tv_share.visibility = View.VISIBLE
            tv_share.setOnClickListener {
                shareHandler.share(getGroups()?.getOrNull(getCurrentGroupIndex()))
            }
        }
        controller?.onGalleryInit(this, gallery_pager)
    }

    fun getGroups(): List<GalleryGroupEntity>? = galleryGroupDatas?.filterNotNull()

    fun getCurrentGroupIndex(): Int = gallery_pager?.currentItem ?: 0

    fun getCurrentItemIndex(): Int = getCurrentGroupFragment()?.getCurrentItemIndex() ?: 0

    /**
     * 当前这一项的播放器；当前是图片或页面还没建好时为 null
     */
    fun getCurrentVideo(): SwitchVideo? {
        val itemFragment = getCurrentGroupFragment()?.getCurrentItemFragment() ?: return null
        if (itemFragment.view == null || itemFragment.galleryItemData?.type != MediaType.VIDEO) {
            return null
        }
        return itemFragment.videoView
    }

    private fun getCurrentGroupFragment(): GalleryGroupFragment? {
        val adapter = gallery_pager?.adapter as? GroupPagerAdapter
        return adapter?.getFragment(getCurrentGroupIndex()) as? GalleryGroupFragment
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        controller?.onRestoreState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        controller?.onResume()
    }

    override fun onPause() {
        super.onPause()
        controller?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        controller?.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        controller?.onDestroy()
    }

    inner class GroupPagerAdapter(fm: FragmentManager) : FragmentPagerAdapterWithId(fm) {

        override fun getItem(position: Int): Fragment {
            return GalleryGroupFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putSerializable("gallery_group", getGroups()?.get(position))
                }
            }
        }

        override fun getCount(): Int = getGroups()?.size ?: 0

        // 分组标签（小窗口的 BrandMediaTab）上的名字
        override fun getPageTitle(position: Int): CharSequence? = getGroups()?.getOrNull(position)?.groupName
    }
}
