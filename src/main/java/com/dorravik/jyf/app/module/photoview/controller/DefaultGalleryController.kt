package com.dorravik.jyf.app.module.photoview.controller

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.photoview.video.GalleryFragmentActivity
import com.dorravik.jyf.app.module.photoview.video.GalleryGroupFragment
import com.dorravik.jyf.app.module.photoview.video.GalleryItemFragment
import unnamed.dpToPx
import unnamed.toColor

/**
 * 全屏画廊：分组名和“第几项/共几项”显示在底部（分组可预览列表时）；页面暂停时暂停视频。
 * autoPlay 为 true（从小窗口打开）时，选中的视频自动播放
 */
class DefaultGalleryController(private val autoPlay: Boolean = false) : IGalleryController {

    /**
     * Not serialized with the controller, so a copy has it null until onGalleryInit.
     */
    @Transient
    private var galleryFragment: GalleryFragmentActivity? = null

    override fun autoPlaySelected(): Boolean = autoPlay

    override fun onGalleryInit(galleryFragment: GalleryFragmentActivity, galleryPager: ViewPager) {
        this.galleryFragment = galleryFragment
    }

    override fun onGalleryGroupInit(groupFragment: GalleryGroupFragment, groupPager: ViewPager) {
        val group = groupFragment.galleryGroupEntity ?: return
        // Groups without a list preview get no indicator at all.
        if (!group.canPreviewList) {
            return
        }
        val indicator = TextView(groupFragment.context).apply {
            setTextColor(R.color.white.toColor())
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        }
        val params = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            bottomMargin = 24.dpToPx()
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        // This full-size overlay puts the indicator at the bottom centre. It needs the group's
        // view to be a ViewGroup and its context set.
        val indicatorLayout = FrameLayout(groupFragment.context!!)
        indicatorLayout.addView(indicator, params)
        (groupFragment.view as ViewGroup).addView(indicatorLayout,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The count is taken once, when the group is set up.
        val count = group.items?.size ?: 0
        // The pager counts from 0; a group named Videos on its third of five items shows "Videos
        // 3/5".
        indicator.text = "${group.groupName} ${groupPager.currentItem + 1}/$count"
        groupPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${group.groupName} ${position + 1}/$count"
            }
        })
    }

    override fun onGalleryItemInit(itemFragment: GalleryItemFragment) {
    }

    override fun onResume() {
    }

    override fun onPause() {
        // With an image or an unbuilt page showing, there is no player and nothing is paused.
        galleryFragment?.getCurrentVideo()?.onVideoPause()
    }

    override fun onRestoreState(bundle: Bundle?) {
    }

    override fun onDestroyView() {
    }

    override fun onDestroy() {
        // Drops the gallery so that nothing runs against it after it is destroyed.
        galleryFragment = null
    }
}
