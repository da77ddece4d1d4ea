/*
 * An abstract activity with a two-item view pager and three title tabs: gallery, photo and video.
 * Subclasses supply the mode, the max count, the max video duration and the result handlers. Each
 * tab click goes through setCurrentPageIndex, which stores the index, recolors the titles and
 * indicator, and recenters the title row after layout. Index 0 shows pager item 0, while indices 1
 * and 2 share pager item 1 and broadcast the index locally so listeners can tell photo from video.
 * onActivityResult forwards selection lists from two request codes to the abstract callbacks.
 */
package com.dorravik.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dorravik.camera.adapter.CameraPagerAdapter
import com.dorravik.camera.constant.CameraMode
import com.dorravik.camera.gxmcamera.R
import com.dorravik.camera.util.CameraDirs
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import kotlinx.android.synthetic.main.camera_a_multi_media_studio.*
import java.io.File

abstract class MultiMediaStudioActivity : BaseActivity()
{
    companion object
    {
        const val EXTRA_PAGE_INDEX = "extra_page_index"
        const val ACTION_PAGE_INDEX = "action_page_index"
    }


    private val titleViews = mutableListOf<TextView>()
    /**
     * Computed once, when the activity object is constructed, from the application context rather
     * than from this activity.
     */
    private val halfScreenWidth: Int = DisplayUtil.getScreenWidth(Foundation.getAppContext()) / 2
    /**
     * Starts at the photo tab, but initPage does not call setCurrentPageIndex, so this value is
     * only what getCurrentIndex reports until a tab is clicked.
     */
    private var currentIndex: Int = 1

    abstract fun getMode(): CameraMode

    open fun onlyDisplayGallery() = false

    abstract fun getMaxVideoDuration(): Int

    abstract fun getMaxNum(): Int

    override fun getPageTitle(): String
    {
        return ""
    }

    override fun getLayoutId(): Int
    {
        return R.layout.camera_a_multi_media_studio
    }

    override fun initPage(savedInstanceState: Bundle?)
    {
        BitmapSaver.saveDir(CameraDirs.cameraRoot())
        File(CameraDirs.cameraRoot() + File.separator + ".nomedia")
        // The adapter gets the subclass limits when the page is built, so getMaxNum and
        // getMaxVideoDuration must already be usable at that point.
        val adapter = CameraPagerAdapter(supportFragmentManager, getMaxNum(), getMaxVideoDuration())
        view_pager.setAdapter(adapter)
        initTabViews()
    }

    private fun initTabViews()
    {
        // List order fixes the tab indices (gallery 0, photo 1, video 2) that every index-based
        // method below relies on.
        titleViews.add(tv_gallery)
        titleViews.add(tv_photo)
        titleViews.add(tv_video)

        // Gallery-only mode hides both capture tabs. Otherwise PHOTO hides video, VIDEO hides
        // photo, and any other mode keeps all three.
        if (onlyDisplayGallery())
        {
            titleViews[2].visibility = View.GONE
            titleViews[1].visibility = View.GONE
        } else
        {
            when (getMode())
            {
                CameraMode.PHOTO -> titleViews[2].visibility = View.GONE
                CameraMode.VIDEO -> titleViews[1].visibility = View.GONE
                else -> {
                }
            }
        }
        tv_gallery.setOnClickListener {
            currentIndex = 0
            setCurrentPageIndex(0)
        }

        tv_photo.setOnClickListener {
            currentIndex = 1
            setCurrentPageIndex(1)
        }

        tv_video.setOnClickListener {
            currentIndex = 2
            setCurrentPageIndex(2)
        }
    }

    /**
     * Sent in-process only, to receivers registered for ACTION_PAGE_INDEX, so the pager item
     * shared by tabs 1 and 2 can learn which tab is active.
     */
    private fun sendPageIndex(pageIndex: Int)
    {
        val intent = Intent(ACTION_PAGE_INDEX)
        intent.putExtra(EXTRA_PAGE_INDEX, pageIndex)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun setIndicatorBackground(@ColorRes colorId: Int)
    {
        pager_indicator.setBackgroundColor(ResourceUtil.getColor(colorId))
    }

    /**
     * Every unselected title gets colorRes and the selected one gets the primary color.
     * currentIndex must be 0 to 2, or the list lookup throws.
     */
    private fun setTitleViewTextColor(@ColorRes colorRes: Int, currentIndex: Int)
    {
        titleViews.filterIndexed { index, view ->
            index != currentIndex
        }.forEach {
            it.setTextColor(ResourceUtil.getColor(colorRes))
        }
        titleViews[currentIndex].setTextColor(ResourceUtil.getColor(R.color.camera_color_primary))
    }

    fun setCurrentPageIndex(pageIndex: Int)
    {
        currentIndex = pageIndex
        applyIndexStyle(pageIndex)
        setIndicatorStyle(pageIndex)

        // Tabs 1 and 2 both map to pager item 1, so only they need the broadcast to tell them
        // apart.
        if (currentIndex != 0)
        {
            view_pager.setCurrentItem(1)
            sendPageIndex(currentIndex)
        } else
        {
            view_pager.setCurrentItem(0)
        }

    }

    fun getCurrentIndex() = currentIndex

    fun setIndicatorVisibility(visibility: Int)
    {
        pager_indicator.visibility = visibility
    }

    // shifts the title row so that the selected title sits at the screen center
    private fun setIndicatorStyle(pageIndex: Int)
    {
        ll_indicator.post {
            // Runs inside post so that title widths are measured. Example: a 1080 screen gives a
            // half width of 540. With widths 120, 100 and 100 and pageIndex 1, the earlier total
            // is 120 and the padding is 540 − 50 − 120 = 370.
            val previousViews = titleViews.filterIndexed { index, _ -> index < pageIndex }
            // The empty check is needed because reduce throws on an empty list, which happens for
            // pageIndex 0.
            val totalTitleWidth = if (previousViews.isEmpty()) 0 else previousViews.map { it.width }.reduce { acc, width -> acc + width }
            val padding = halfScreenWidth - (titleViews[pageIndex].width) / 2 - totalTitleWidth
            ll_indicator.setPadding(padding, 0, 0, 0)
            ll_indicator.requestLayout()
        }
    }

    /**
     * Gallery uses a white indicator with camera_tc5 titles, and photo and video use a black
     * background with camera_tc6. Any other index changes nothing.
     */
    private fun applyIndexStyle(pageIndex: Int)
    {
        when (pageIndex)
        {
            0 ->
            {
                setIndicatorBackground(R.color.white)
                setTitleViewTextColor(R.color.camera_tc5, pageIndex)
            }

            1 ->
            {
                setIndicatorBackground(R.color.camera_black_bg)
                setTitleViewTextColor(R.color.camera_tc6, pageIndex)
            }

            2 ->
            {
                setIndicatorBackground(R.color.camera_black_bg)
                setTitleViewTextColor(R.color.camera_tc6, pageIndex)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK counts; a null data intent passes a null list to the callback.
        if (resultCode == Activity.RESULT_OK && requestCode == 546)
        {
            onSelectedPhotoComplete(data?.getStringArrayListExtra("camera_extra_complete_list"))
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 819)
        {
            onSelectedVideoComplete(data?.getStringArrayListExtra("video_extra_complete_list"))
        }
    }


    abstract fun onSelectedPhotoComplete(selectedList: ArrayList<String?>?)

    abstract fun onSelectedVideoComplete(selectedList: ArrayList<String?>?)
}
