/*
 * Runs an inline, small-window media gallery and opens a full-screen MediaGallery when an item is
 * tapped. It adds a tab strip over the outer group pager and an "n/total" label over each group's
 * inner pager. It also lays a click-catching TouchView over every item. On a tap it marks the
 * current group and item as selected and stores the playback position. For a video it hands the
 * current player to SwitchUtil, so that onResume can redisplay it on return if the URL still
 * matches; otherwise all players are released. afterOpenBigWindow links the tap handler, onPause
 * and onResume, and onGalleryInit must run before any tap because galleryDatas reads
 * galleryFragment.
 */
package com.dorravik.jyf.app.module.photoview.controller

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.dorravik.gxmvideoplayer.GxmVideoPlayer
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.photoview.video.GalleryGroupEntity
import com.dorravik.jyf.app.module.photoview.video.GalleryFragmentActivity
import com.dorravik.jyf.app.module.photoview.video.GalleryGroupFragment
import com.dorravik.jyf.app.module.photoview.video.GalleryItemFragment
import com.dorravik.jyf.app.module.photoview.video.MediaGallery
import com.dorravik.jyf.app.module.photoview.video.MediaType
import com.dorravik.jyf.app.module.photoview.video.SwitchUtil
import com.dorravik.jyf.app.ui.BrandMediaTab
import com.dorravik.jyf.app.ui.FragmentPagerAdapterWithId
import com.jakewharton.rxbinding2.view.RxView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import unnamed.dpToPx
import unnamed.orEmpty
import unnamed.toColor
import java.io.Serializable
import java.util.concurrent.TimeUnit

class SmallWindowGalleryController(private val isPreview: Boolean) : IGalleryController, Serializable {

    @Transient
    var galleryFragment: GalleryFragmentActivity? = null
    /**
     * Index of the last selected outer page, starting at 0; onPageSelected reads it to find the
     * page being left before overwriting it.
     */
    private var prePage: Int = 0


    @Transient
    var preVideoPlayer: GxmVideoPlayer? = null

    /**
     * Set when a tap opens the full-screen gallery; it stops onPause from pausing the player and
     * tells onResume to restore or release it, then onResume clears it.
     */
    var afterOpenBigWindow: Boolean = false

    @Transient
    var mCountIndicatorLayout: FrameLayout? = null

    companion object {
        private const val INDICATOR_TAG = "INDICATOR_TAG"
    }

    override fun autoPlaySelected(): Boolean {
        return false
    }

    override fun onGalleryInit(galleryFragment: GalleryFragmentActivity, galleryPager: ViewPager) {
        this.galleryFragment = galleryFragment
        // The tab strip is added only when the outer pager has more than one page.
        if (galleryPager.adapter?.count.orEmpty() > 1) {
            val galleryContainer = galleryFragment.view as ViewGroup
            val context = galleryFragment.context!!
            val bmtTabContainer = FrameLayout(context)
            val bmtTab = BrandMediaTab(context).apply {
                setPreview(this@SmallWindowGalleryController.isPreview)
                id = R.id.bmt_tab
                setViewPager(galleryPager)
            }
            val tabParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                bottomMargin = 10.dpToPx()
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
            bmtTabContainer.addView(bmtTab, tabParams)
            // The wrapper fills the whole gallery view, so the tab's gravity puts it bottom-centre
            // over the pager, 10dp up from the bottom edge.
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            galleryContainer.addView(bmtTabContainer, params)
        }

        galleryPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Pauses the current item's video in the page being left, then records the new page;
            // moving from page 0 to page 2 pauses page 0's video and sets prePage to 2. Pausing
            // only happens when the adapter is a FragmentPagerAdapterWithId.
            override fun onPageSelected(position: Int) {
                val adapter = galleryPager.adapter
                if (adapter is FragmentPagerAdapterWithId) {
                    val fragment = adapter.getFragment(prePage)
                    val groupFragment = fragment as? GalleryGroupFragment
                    val itemFragment = groupFragment?.getCurrentItemFragment()
                    itemFragment?.videoView?.onVideoPause()
                }
                prePage = position
            }
        })
    }

    override fun onGalleryGroupInit(groupFragment: GalleryGroupFragment, groupPager: ViewPager) {
        val groupContainer = groupFragment.view as ViewGroup
        val context = groupFragment.context!!
        // Draws the count once at init, then again on every inner page change below.
        setCountIndicator(context, groupContainer, groupFragment)

        groupPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                setCountIndicator(context, groupContainer, groupFragment)
            }

        })
    }

    /**
     * Shows a 1-based "current/total" label, so item index 2 of 5 items reads "3/5". The first
     * call creates the label and tags it; later calls find it by tag and only change the text of
     * its first child. With one item nothing is drawn, and an existing label is left as it is.
     */
    private fun setCountIndicator(context: Context, groupContainer: ViewGroup, groupFragment: GalleryGroupFragment) {
        val groupEntity = groupFragment.galleryGroupEntity
        val entitySize = groupEntity?.items?.size.orEmpty()

        if (entitySize > 1) {
            val countText = "${groupFragment.getCurrentItemIndex() + 1}/" + entitySize
            mCountIndicatorLayout = groupContainer.findViewWithTag<FrameLayout>(INDICATOR_TAG)
            if (mCountIndicatorLayout == null) {
                val countTextView =
                        TextView(context).apply {
                            text = countText
                            setTextColor(R.color.white.toColor())
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                        }
                mCountIndicatorLayout = FrameLayout(context)
                val countIndicatorLayoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    bottomMargin = 14.dpToPx()
                    rightMargin = 18.dpToPx()
                    gravity = Gravity.BOTTOM or Gravity.RIGHT
                }
                mCountIndicatorLayout?.addView(countTextView, countIndicatorLayoutParams)
                mCountIndicatorLayout?.tag = INDICATOR_TAG

                // Full-size wrapper, so the label's gravity puts it bottom-right, 14dp up and 18dp
                // in from the edges.
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                groupContainer.addView(mCountIndicatorLayout, params)
            } else if (mCountIndicatorLayout?.childCount.orEmpty() > 0) {
                val textView = mCountIndicatorLayout?.getChildAt(0)
                (textView as? TextView)?.text = countText
            }
        }
    }

    override fun onGalleryItemInit(itemFragment: GalleryItemFragment) {
        val itemContainer = itemFragment.view as ViewGroup
        val context = itemFragment.context!!
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Added after the item's content so it sits on top and covers the whole item.
        val touchView = TouchView(itemFragment, context)
        itemContainer.addView(touchView, params)
        // Hides the player's bottom controls in the small window.
        itemFragment.videoView?.showBottomContainer = false

        // throttleFirst drops further clicks within one second, so a quick double tap opens only
        // one full-screen gallery.
        RxView.clicks(touchView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            // For a video, the current player is handed to SwitchUtil; for any other type, players
            // already held by SwitchUtil are released.
            if (itemFragment.galleryItemData?.type == MediaType.VIDEO) {
                saveCurrentVideoState()
            } else {
                SwitchUtil.releaseTmpVideo()
                SwitchUtil.releaseFirstVideo()
            }
            // Set before show() so that the onPause this triggers leaves the player running.
            afterOpenBigWindow = true
            MediaGallery(galleryDatas(itemFragment)).apply {
                galleryController = DefaultGalleryController(true)
                videoListener = itemFragment.videoListener
            }.show(itemFragment.activity!!)
            // Kept so onResume can reset this player if the returning video does not match.
            preVideoPlayer = itemFragment.videoView
        }
    }

    /**
     * Changes the shared group entities in place: it clears every selection flag, then selects the
     * current group and item, using index 0 when galleryFragment is null. It also copies the
     * playback position onto the selected item.
     */
    private fun galleryDatas(itemFragment: GalleryItemFragment): List<GalleryGroupEntity>? {
        val galleryGroupEntityList = galleryFragment?.getGroups()
        galleryGroupEntityList?.forEach {
            it.isSelected = false
            it.items?.forEach { it.isSelected = false }
        }
        galleryGroupEntityList?.get(galleryFragment?.getCurrentGroupIndex() ?: 0)?.isSelected = true
        val currentItemEntity = galleryGroupEntityList?.get(galleryFragment?.getCurrentGroupIndex() ?: 0)?.items?.get(galleryFragment?.getCurrentItemIndex()
                ?: 0)
        currentItemEntity?.isSelected = true
        currentItemEntity?.playPosition = itemFragment.videoView.currentPositionWhenPlaying
        return galleryGroupEntityList
    }

    /**
     * Does nothing when there is no current video, so SwitchUtil keeps whatever it held before.
     */
    private fun saveCurrentVideoState() {
        val currentVideo = galleryFragment?.getCurrentVideo()
        if (currentVideo != null) {
            SwitchUtil.setFirstVideo(currentVideo)
            SwitchUtil.saveTmpState(currentVideo)
        }
    }

    /**
     * On return from the full-screen gallery, a current video whose URL equals SwitchUtil's first
     * video is redisplayed. In every other return case all players are released and the player
     * tapped earlier is reset. An ordinary resume just resumes the current video.
     */
    override fun onResume() {
        val currentVideo = galleryFragment?.getCurrentVideo()
        if (afterOpenBigWindow) {
            if (SwitchUtil.firstVideo() != null && currentVideo != null) {
                if (currentVideo.url() == SwitchUtil.firstVideo()?.url()) {
                    currentVideo.redisplay()
                    afterOpenBigWindow = false
                    return
                }
            }
            if (afterOpenBigWindow) {
                GSYVideoManager.releaseAllVideos()
                preVideoPlayer?.onVideoReset()
            }
        } else {
            currentVideo?.onVideoResume()
        }
        afterOpenBigWindow = false
    }

    /**
     * While the full-screen gallery is opening, the player is not paused, so its state can be
     * carried over.
     */
    override fun onPause() {
        if (!afterOpenBigWindow) {
            galleryFragment?.getCurrentVideo()?.onVideoPause()
        }
    }

    override fun onRestoreState(bundle: Bundle?) {
    }

    override fun onDestroyView() {
    }

    /**
     * Releases players held by SwitchUtil and GSYVideoManager and drops view references, so
     * nothing outlives the gallery.
     */
    override fun onDestroy() {
        SwitchUtil.releaseTmpVideo()
        SwitchUtil.releaseFirstVideo()
        GSYVideoManager.releaseAllVideos()
        preVideoPlayer = null
        mCountIndicatorLayout = null
    }

    /**
     * Consumes touches, and so produces clicks, only for a video that is playing and not paused,
     * or for a photo. It returns false otherwise, so touches pass to the views below, such as the
     * player's own controls.
     */
    inner class TouchView(private val itemFragment: GalleryItemFragment, context: Context) : View(context) {
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // 5 is the player's paused state
            return if (itemFragment.videoView.isInPlayingState && itemFragment.videoView.currentState != 5) {
                super.onTouchEvent(event)
                true
            } else if (itemFragment.galleryItemData?.type == MediaType.PHOTO) {
                super.onTouchEvent(event)
                true
            } else {
                false
            }
        }
    }
}
