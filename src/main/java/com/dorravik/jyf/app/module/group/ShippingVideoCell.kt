/*
 * Binds one shipping-video record to a recycler row. It sizes and loads the cover, and a tap on
 * the cover opens a one-item media gallery. Users not identified as C users get a forward action.
 * The row also shows the linked brand activity with its date range and status. The activity area
 * is tappable only while the status is LIVE or WARM_UP, and it checks the end time before routing.
 * Tracking goes through open stat methods and the overridable source, so subclasses can change
 * what events report.
 */
package com.dorravik.jyf.app.module.group

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.rx.ImageLoadListener as OnImageLoadListener
import com.dorravik.foundation.coreutil.rx.loadUrlWithListener
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.coreutil.rx.toFormatDate
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.entity.ShippingVideoResp
import com.dorravik.jyf.app.ext.setAllOnClickListener
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.forward.ProductForwarder
import com.dorravik.jyf.app.module.photoview.IVideoListener
import com.dorravik.jyf.app.module.photoview.video.GalleryItemEntity
import com.dorravik.jyf.app.module.photoview.video.MediaGallery
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.UrlHelper
import com.dorravik.utils.Router
import unnamed.dpToOriginalPx
import unnamed.orEmpty
import unnamed.toColor
import unnamed.toResourceString

/**
 * ui supplies the disposable manager and view display that forwarding needs.
 */
open class ShippingVideoCell(data: ShippingVideoResp, private val ui: BaseUi) :
    BaseRecyclerCell<ShippingVideoResp, BaseRecyclerViewHolder>(data) {
    companion object {
        /**
         * Card width in dp, not px. Example: a 360dp screen gives (360 - 40) * 0.44 = 140.8dp. It
         * is computed once when the companion loads, so later screen-width changes are not picked
         * up.
         */
        private val cardWidth = (DisplayUtil.getScreenWidthDP(Foundation.getAppContext()) - 40) * 0.44f
    }
    /**
     * Reported as the source of the play event by VideoListener; subclasses override it to tag
     * their own screen.
     */
    protected open val source = R.string.shop_index_tab.toResourceString()


    override fun getType(): Int = 0
    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c_shipping_video, parent, false)
        return BaseRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // videoInfo can be null; then sizing is skipped, the cover URL is empty, cover taps do
        // nothing and forward returns early.
        val videoInfo = UrlHelper.createMediaInfo(getData().media)
        // 设置播放视频
        val coverIV = viewHolder.getView<ImageView>(R.id.iv_shipping_video_cover)
        val width = videoInfo?.width.orEmpty()
        val height = videoInfo?.height.orEmpty()
        // If either size is missing or not positive, the cover keeps whatever layout params it
        // already has.
        if (width > 0 && height > 0) {
            // Landscape or square: full width, and height 0 lets the ratio drive the height.
            // Example: 1920x1080 gives "1920:1080", so height is width * 1080 / 1920.
            if (width >= height) {
                (coverIV.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    it.height = 0
                    it.dimensionRatio = "$width:$height"
                }.let {
                    coverIV.layoutParams = it
                }
            } else if (height > width) {
                (coverIV.layoutParams as ConstraintLayout.LayoutParams).also {
                    // Portrait: fixed card width. Example: 140.8dp with ratio 1080:1920 gives
                    // about 250.3dp of height.
                    it.width = cardWidth.dpToOriginalPx().toInt()
                    it.height = 0
                    it.dimensionRatio = "$width:$height"
                }.let {
                    coverIV.layoutParams = it
                }
            }
        }
        // The play icon appears only once the cover has loaded and is hidden on failure.
        loadUrlWithListener(coverIV, videoInfo?.imgUrl.orEmpty(), object : OnImageLoadListener {
            override fun onImageLoaded(drawable: Drawable?) {
                viewHolder.setVisibility(R.id.iv_shipping_video_play, View.VISIBLE)
            }

            override fun onImageLoadFailed() {
                viewHolder.setVisibility(R.id.iv_shipping_video_play, View.GONE)
            }
        })
        val coverGroup = viewHolder.getView<Group>(R.id.g_video_cover)
        // Every view in the cover group opens the gallery.
        coverGroup.setAllOnClickListener {
            videoInfo?.let {
                viewHolder.itemView.context.openVideo(it)
            }
        }


        viewHolder.setText(R.id.tv_shipping_video_desc, getData().videoDesc)

        // The forward button exists only for users not identified as C users; others get it
        // hidden.
        if (!LoginManager.isCUser()) {
            viewHolder.setVisibility(R.id.tv_forward_video, View.VISIBLE)
            viewHolder.setOnClickListener(R.id.tv_forward_video) {
                // A blank media URL ends the tap silently, with no toast or tracking event.
                if (videoInfo?.mediaUrl.isNullOrBlank()){
                    return@setOnClickListener
                }
                ToastHelper.showToast(R.string.desc_copied)
                statForwardVideo()
                ProductForwarder.forwardVideo(
                    viewHolder.itemView.context,
                    videoInfo?.mediaUrl.orEmpty(),
                    getData().videoDesc.orEmpty(),
                    ui.disposableManager,
                    ui.viewDisplay
                )
            }
        } else {
            viewHolder.setVisibility(R.id.tv_forward_video, View.GONE)
        }

        viewHolder.setText(R.id.tv_shipping_time, ShippingVideoResp.transCreateTime(getData().createTime))

        // 活动相关信息
        val activityIconIV: ImageView = viewHolder.getView<ImageView>(R.id.iv_activity_icon)
        loadUrlWithRound(activityIconIV, getData().brandLogo)

        viewHolder.setText(R.id.tv_activity_desc,
            buildString {
                // Reads as the brand name followed by the start and end dates joined by "-".
                append(getData().brandName)
                append("")
                append(toFormatDate(getData().startTimeInMillisecond.orEmpty(), ""))
                append("-")
                append(toFormatDate(getData().endTimeInMillisecond.orEmpty(), ""))
                append("")
            }
        )

        viewHolder.setText(R.id.tv_activity_status, ShippingVideoResp.getStatusStr(getData().activityStatus))

        // Only LIVE and WARM_UP highlight the status and make the area clickable.
        if (getData().activityStatus =="LIVE" || getData().activityStatus =="WARM_UP"){
            viewHolder.setVisibility( R.id.iv_arrow, View.VISIBLE)
            (viewHolder.getView<TextView>(R.id.tv_activity_status)).setTextColor(R.color.mc1.toColor())
            (viewHolder.getView<TextView>(R.id.tv_activity_desc)).setTextColor(R.color.tc2.toColor())
            viewHolder.setOnClickListener(R.id.cl_activity_info) {
                // The tap is tracked before the end-time check, so taps on finished activities are
                // still counted.
                statOpenActivity()
                val now = System.currentTimeMillis()
                // The status can still say LIVE after the end time has passed. A missing end time
                // falls back to 0, so any tap then shows the finished toast.
                if (now > getData().endTimeInMillisecond.orEmpty(0L)){
                    ToastHelper.showToast(R.string.activity_is_finish)
                    return@setOnClickListener
                }
                // False for a WARM_UP activity tapped before its start time.
                val isStart = now >= getData().startTimeInMillisecond.orEmpty()
                Router.openBrandActivity(
                    viewHolder.itemView.context,
                    getData().activityUuid,
                    getData().brandLogo,
                    R.string.delivery_scene.toResourceString(),
                    isStart
                )
            }
        }else{
            viewHolder.setVisibility( R.id.iv_arrow, View.GONE)
            (viewHolder.getView<TextView>(R.id.tv_activity_status)).setTextColor(R.color.tc5.toColor())
            (viewHolder.getView<TextView>(R.id.tv_activity_desc)).setTextColor(R.color.tc5.toColor())
            // Clearing the listener stops a recycled row from keeping the previous item's click
            // handler.
            viewHolder.setOnClickListener(R.id.cl_activity_info,null)
        }
    }

    /**
     * Reports the fixed shop_index string, not source.
     */
    open fun statForwardVideo() {
        StatController.onEventWithParams(
            "shipping_video_forward_click",
            mapOf("source" to R.string.shop_index.toResourceString())
        )
    }

    /**
     * Like statForwardVideo, this uses shop_index rather than source.
     */
    open fun statOpenActivity() {
        StatController.onEventWithParams(
            "shipping_video_activity_click",
            mapOf("source" to R.string.shop_index.toResourceString())
        )
    }

    private fun Context.openVideo(video: MediaInfo) {
        // Gallery opened at index 0 over a single-item list.
        MediaGallery(0, mutableListOf(video))
            .apply {
                videoListener = VideoListener(source = source)
            }.show(this)
    }

    /**
     * A nested class holds no reference to the cell, so the source label is passed in explicitly.
     */
    class VideoListener(val source: String) : IVideoListener {
        override fun onVideoPlay(item: GalleryItemEntity) {
            // Each play sends two events: one tagged with source and a generic one tagged as a
            // delivery video.
            StatController.onEventWithParams("shipping_video_play", mapOf("source" to source))
            // 视频播放统计
            StatController.onEventWithParams("video_play", mapOf("type" to R.string.deliver_video.toResourceString()))
        }

        override fun onVideoDownload(item: GalleryItemEntity) {
            StatController.onEventWithParams("video_download_click", mapOf("type" to R.string.deliver_video.toResourceString()))
        }
    }

}
