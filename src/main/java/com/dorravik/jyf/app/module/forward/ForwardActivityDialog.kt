package com.dorravik.jyf.app.module.forward

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.utils.Router

/**
 * 转发活动: its pictures (the preview picture of an activity not started yet), its video, or the
 * batch and one-key forward pages.
 *
 * @param isPreview 活动还未开始
 * @param sourceSupplier 入口页面, read when a page is opened
 */
class ForwardActivityDialog(
    context: Context,
    private val activityData: BrandCardVo,
    private val ui: BaseUi,
    private val isPreview: Boolean = false,
    private val sourceSupplier: () -> String
) : BaseDialog(context, R.style.Theme_Dialog) {

    /**
     * The title feature must be requested before setContentView, or Android throws.
     */
    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_forward_activity)
        initWindow()

        findViewById<TextView>(R.id.brand_name_tv).text = activityData.brandName
        findViewById<View>(R.id.forward_images_layout).setOnClickListener {
            // Each entry dismisses the dialog first, then starts its action.
            dismiss()
            forwardImages()
        }

        // The first media with a non-blank url. The video row is hidden when there is none.
        val video = activityData.activityMedia?.firstOrNull { !it.mediaUrl.isNullOrBlank() }
        findViewById<View>(R.id.forward_video_layout).visibility = if (video == null) View.GONE else View.VISIBLE
        findViewById<View>(R.id.forward_video_layout).setOnClickListener {
            dismiss()
            // The row is shown only when a video exists, so the url is present here.
            ProductForwarder.forwardVideo(context, video?.mediaUrl.orEmpty(), activityData.brandName.orEmpty(), ui.disposableManager, ui.viewDisplay)
        }

        // Goods of an activity not started yet can't be forwarded.
        val goodsVisibility = if (isPreview) View.GONE else View.VISIBLE
        findViewById<View>(R.id.batch_forward_layout).visibility = goodsVisibility
        findViewById<View>(R.id.batch_forward_layout).setOnClickListener {
            dismiss()
            // sourceSupplier is read at click time, so it gives the entry page as it is at that
            // moment.
            Router.openBatchForward(context, activityData.uuid, activityData.brandName, sourceSupplier())
        }
        findViewById<View>(R.id.onekey_forward_layout).visibility = goodsVisibility
        findViewById<View>(R.id.onekey_forward_layout).setOnClickListener {
            dismiss()
            Router.openShareOnekey(context, activityData.uuid, activityData.brandName, sourceSupplier(), activityData.categoryName)
        }
        findViewById<View>(R.id.cancel_tv).setOnClickListener {
            dismiss()
        }
    }

    private fun forwardImages() {
        val title = activityData.brandName.orEmpty()
        if (isPreview) {
            // A preview shares only the activity picture, since its goods can't be forwarded.
            ForwardSingleImageAction(activityData.imgUrl.orEmpty(), title, context).invoke()
        } else {
            // The activity picture plus each goods main picture. Goods without a main picture are
            // skipped.
            ForwardImagesAction(activityData.imgUrl.orEmpty(), activityData.itemList.orEmpty().mapNotNull { it.mainImage() },
                ui.viewDisplay, title, context, ui.disposableManager).invoke()
        }
    }

    override fun initDialog() {
    }
}
