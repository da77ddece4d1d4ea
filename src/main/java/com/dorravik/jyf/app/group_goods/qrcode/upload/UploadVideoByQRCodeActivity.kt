/*
 * This screen lets the user record or pick a video, shows a preview frame sized to the video's
 * shape, uploads the file through GxmVideoUploader and then reports the returned media id against
 * mCode through the presenter. Control runs from the choose tap to the permission check, then
 * Router.openCamera with request code 4369. From there it goes to onActivityResult, then
 * getVideoData, which lays out the preview and starts uploadVideo. The public uploadSuccess and
 * uploadFail receive the upload result and call reportVideoFinish, and the report tap then calls
 * reportVideo. mLocalUrl, mMediaId and isUploading are the state these steps share, and the
 * presenter answers through reportSuccess, reportFail or reportFailByQRCode.
 */
package com.dorravik.jyf.app.group_goods.qrcode.upload

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.dialogs.util.Util
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.PermissionHelper
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.MainHandler
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.group_goods.ui.ToolDeleteConfirmDialog
import com.dorravik.jyf.app.group_goods.ui.ToolHintDialog
import com.dorravik.jyf.app.module.photoview.video.MediaGallery
import com.dorravik.jyf.app.utils.LocalVideoBitmapHelper
import com.dorravik.utils.Router
import com.dorravik.videouploader.video_uploader.GxmVideoUploader
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import kotlinx.android.synthetic.main.a_upload_video_by_qrcode.*
import java.io.File
import kotlin.math.roundToInt

open class UploadVideoByQRCodeActivity : BaseAppActivity() , IUploadVideoByQRCodeView{

    /**
     * reportVideo sends nothing while this is null, so it must be set before the report button is
     * tapped.
     */
    var mCode: String? = null

    /**
     * LazyThreadSafetyMode.NONE skips locking, so this and the other lazy fields are only sound
     * when touched from a single thread.
     */
    protected val mPresenter by lazy(LazyThreadSafetyMode.NONE) { UploadVideoByQRCodePresenter(this) }
    /**
     * Path of the chosen video, reused by the retry dialog and by the full-screen preview.
     */
    private var mLocalUrl: String? = null
    /**
     * Cleared at the start of each upload and filled only on success, so a report can never carry
     * the id of an earlier video.
     */
    private var mMediaId: String? = null

    private var mUploader: GxmVideoUploader? = null
    /**
     * Blocks a second upload while one runs, and turns the back key and toolbar home into a quit
     * confirmation.
     */
    private var isUploading = false

    private val mUploadListener by lazy(LazyThreadSafetyMode.NONE) { UploadListener(this) }
    /**
     * One dialog serves delete, quit and retry, so each caller resets its text and both callbacks
     * before showing it; otherwise a callback from an earlier use would still fire.
     */
    private val mConfirmDialog by lazy(LazyThreadSafetyMode.NONE) { ToolDeleteConfirmDialog(this) }
    private val mHintDialog by lazy(LazyThreadSafetyMode.NONE) {
        ToolHintDialog(this).apply {
            setHintImageResId(R.drawable.tool_warning)
            setHintText(ResourceUtil.getString(R.string.qrcode_lose_efficacy_hint))
        }
    }

    /**
     * The hint stays up for its duration, and the activity finishes when the callback runs.
     */
    override fun reportFailByQRCode() {
        mHintDialog.showWidthDuration {
            ActivityUtils.finishActivity(this)
        }
    }

    override fun reportFail(message: String?) {
        ToastHelper.showToast(message)
    }

    override fun reportSuccess() {
        ToastHelper.showToast(R.string.report_video_success)
        ActivityUtils.finishActivity(this)
    }

    /**
     * Restores the play and delete controls but passes false, so the report button stays disabled
     * after a failure.
     */
    fun uploadFail(message: String?) {
        Log.e("upload",message.toString())
        L.e(message)
        if (Util.isActivityAlive(this)) {
            reportVideoFinish(false)
            mConfirmDialog.apply {
                setConfirmText(ResourceUtil.getString(R.string.upload_again))
                setConfirmMsg(ResourceUtil.getString(R.string.system_error_please_upload_again))
                setCancelCallback {
                    deleteVideo()
                }
                setConfirmCallback {
                    // Retry only runs if a local path is still known, and it shows the progress
                    // overlay again.
                    mLocalUrl?.let {
                        uploadVideo(it)
                        videoChooseFinish()
                    }
                }
            }.show()
        }
        // This runs before the user can tap retry, so the guard in uploadVideo lets the retry
        // through.
        isUploading = false
    }

    /**
     * The id is only kept if the screen is still alive, but the upload flag is always cleared.
     */
    fun uploadSuccess(mediaId: String?) {
        if (Util.isActivityAlive(this)) {
            mMediaId = mediaId
            reportVideoFinish()
        }
        isUploading = false
    }

    fun setVideoPath(videoPath: String) {
        mLocalUrl = videoPath
    }

    private fun showBackDialog() {
        mConfirmDialog.apply {
            setConfirmText(ResourceUtil.getString(R.string.confirm))
            setConfirmMsg(ResourceUtil.getString(R.string.sure_to_quit))
            setCancelCallback(null)
            setConfirmCallback {
                ActivityUtils.finishActivity(this@UploadVideoByQRCodeActivity)
            }
        }.show()
    }

    /**
     * Back is only intercepted during an upload; otherwise the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && isUploading) {
            showBackDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //toolbar返回拦截
        if (item.itemId == android.R.id.home && isUploading) {
            showBackDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The uploader gets its destroy callback after the activity's own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        mUploader?.handleDestroy()
    }

    override fun getLayoutId() = R.layout.a_upload_video_by_qrcode

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.upload_video)
    }

    override fun initPage(savedInstanceState: Bundle?) {
        Log.i("upload","videoUrl:" + HostConfig.getBaseUrl() + "v2/ecommerce/app/getSignature")
        // The uploader is given the signature endpoint built from the configured base URL.
        mUploader = GxmVideoUploader(this,HostConfig.getBaseUrl() + "v2/ecommerce/app/getSignature")

        ll_choose_content.setOnClickListener {
            checkPermissionAndRun()
        }

        fl_delete.setOnClickListener {
            mConfirmDialog.apply {
                setConfirmText(ResourceUtil.getString(R.string.confirm))
                setConfirmMsg(ResourceUtil.getString(R.string.sure_to_delete_video))
                setCancelCallback(null)
                setConfirmCallback {
                    deleteVideo()
                }
            }.show()
        }

        tv_upload_video.setOnClickListener {
            // A report needs the media id from a finished upload. Otherwise the tap does nothing.
            mMediaId?.let { mediaId ->
                reportVideo(mediaId)
            }
        }

        // Opens the gallery at index 0 with the single local file as a file URI.
        fl_upload_content.setOnClickListener {
            mLocalUrl?.let {
                val list = mutableListOf<MediaInfo>()
                val fileUri = File(it).toURI().toString()
                list.add(MediaInfo(url = fileUri))
                MediaGallery(0, list).show(this)
            }
        }

        getToolBar()?.setBackgroundResource(R.color.bc3)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 4369 is the request code passed to Router.openCamera, and only the first path in the
        // returned list is used.
        if(resultCode == Activity.RESULT_OK && requestCode == 4369){
            val list = data?.getSerializableExtra("video") as? ArrayList<*>
            val path = list?.get(0) as String?
            path?.let {
                mLocalUrl = it
                mLocalUrl?.let { path ->
                    getVideoData(path)
                }
            }
        }
    }

    /**
     * Reports the uploaded video to the scanned code; without a code nothing is sent.
     */
    protected open fun reportVideo(mediaId: String) {
        mCode?.let { code ->
            mPresenter.reportVideo(code, mediaId)
        }
    }

    private fun checkPermissionAndRun() {
        // All four permissions are requested together, and only a full grant opens the camera. The
        // rationale dialog lets the user continue or cancel the request.
        AndPermission.with(this).runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .onGranted(Action<List<String>> {
                    Router.openCamera(this, 1, 4369)
                })
                .rationale(Rationale<List<String>> { ctx, _, executor ->
                    GxmDialog(ctx, ctx as? LifecycleOwner)
                            .message(R.string.storage_camera_audio_reason)
                            .negativeButton(R.string.cancel) { executor.cancel() }
                            .positiveButton(R.string.grant_permission) { executor.execute() }
                            .showWithCheck()
                })
                .onDenied(Action<List<String>> {
                    PermissionHelper.showDeniedDialog(this, it, disposableManager)
                })
                .start()
    }

    /**
     * Calls made while an upload runs are dropped. Progress states go to the listener's
     * handleState.
     */
    private fun uploadVideo(videoPath: String) {
        if (isUploading) {
            return
        }
        isUploading = true
        mMediaId = null
        mUploader?.uploadVideo(this, videoPath, mUploadListener, mUploadListener::handleState)
    }

    /**
     * Each emitted frame holds the frame's two dimensions, the rotation and the bitmap. With no
     * bitmap the user gets a toast and no upload starts.
     */
    private fun getVideoData(videoPath: String) {
        val transform = LocalVideoBitmapHelper.loadVideoBitmap(videoPath)
        transform?.let {
            disposableManager.addDisposable(it.subscribe { frame ->
                if (frame.fourth == null) {
                    ToastHelper.showToast(R.string.video_format_is_abnormal_cannot_be_uploaded)
                    return@subscribe
                }
                // At 0 or 180 degrees the sizes are kept; any other rotation swaps them. For
                // example, a 1080x1920 frame at 90 degrees becomes width 1920 and height 1080.
                val isLandscape = frame.third == 0f || frame.third == 180f
                val width = if (isLandscape) frame.first else frame.second
                val height = if (isLandscape) frame.second else frame.first
                // A wider-than-tall video gets the wide box with a larger top margin. Height keeps
                // the aspect ratio: for a 1000 px box and a 1920x1080 video, 1000 / 1920 * 1080
                // gives about 563.
                if (width > height) {
                    val contentLp = rl_content.layoutParams as RelativeLayout.LayoutParams
                    contentLp.topMargin = HORIZONTAL_TOP_MARGIN
                    val videoLp = iv_show_video.layoutParams
                    videoLp.width = HORIZONTAL_WIDTH
                    videoLp.height = (HORIZONTAL_WIDTH / width * height).roundToInt()
                    // The progress overlay copies the preview size so it covers the frame exactly.
                    val processLp = tv_process.layoutParams
                    processLp.width = videoLp.width
                    processLp.height = videoLp.height
                } else {
                    val contentLp = rl_content.layoutParams as RelativeLayout.LayoutParams
                    contentLp.topMargin = VERTICAL_TOP_MARGIN
                    val videoLp = iv_show_video.layoutParams
                    videoLp.width = VERTICAL_WIDTH
                    videoLp.height = (VERTICAL_WIDTH / width * height).roundToInt()
                    val processLp = tv_process.layoutParams
                    processLp.width = videoLp.width
                    processLp.height = videoLp.height
                }
                frame.fourth?.let { bitmap ->
                    iv_show_video.setImageBitmap(bitmap)
                }
                // The upload starts only after the preview has been sized and filled.
                uploadVideo(videoPath)
                videoChooseFinish()
            })
        }
    }

    /**
     * Hides play and delete while the upload runs, shows the progress overlay, and swaps the
     * chooser for the preview.
     */
    private fun videoChooseFinish() {
        iv_show_paly.visibility = View.INVISIBLE
        fl_delete.visibility = View.INVISIBLE
        tv_process.visibility = View.VISIBLE
        ll_choose_content.visibility = View.GONE
        fl_upload_content.visibility = View.VISIBLE
    }

    /**
     * Returns the screen to the chooser, disables the report button and resets the preview and its
     * container to wrap-content sizes.
     */
    private fun deleteVideo() {
        iv_show_paly.visibility = View.INVISIBLE
        fl_delete.visibility = View.INVISIBLE
        tv_process.visibility = View.VISIBLE
        ll_choose_content.visibility = View.VISIBLE
        fl_upload_content.visibility = View.GONE
        tv_upload_video.apply {
            isEnabled = false
            setBackgroundResource(R.drawable.shape_grey_corner_100_background)
        }
        with(iv_show_video) {
            val drawable = drawable
            if (drawable is BitmapDrawable) {
                // The old bitmap is recycled, so the view must let go of it at once; the next step
                // does that so it is never drawn again.
                drawable.bitmap?.recycle()
            }
            setImageBitmap(null)
            val lp = this.layoutParams
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        with(rl_content.layoutParams as RelativeLayout.LayoutParams) {
            topMargin = 0
            width = RelativeLayout.LayoutParams.WRAP_CONTENT
            height = RelativeLayout.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Posted to the main handler, so the view changes run on the main thread whichever thread
     * calls this.
     */
    private fun reportVideoFinish(showReport: Boolean = true) {
        MainHandler.post(Runnable {
            iv_show_paly.visibility = View.VISIBLE
            fl_delete.visibility = View.VISIBLE
            tv_process.visibility = View.INVISIBLE
            if (showReport) {
                tv_upload_video.apply {
                    isEnabled = true
                    setBackgroundResource(R.drawable.shape_red_corner_100_background)
                }

            }
        })
    }

    /**
     * These sizes are computed once, when the companion is first used, from the screen width at
     * that moment.
     */
    companion object {

        /* 在竖向视频时，视频框的宽度
         在横向视频时，视频框的宽度*/
        val VERTICAL_WIDTH = (DisplayUtil.getScreenWidth(Foundation.getAppContext()) * 0.58).roundToInt()
        /**
         * The wide box spans the screen minus 38 dp; the tall box takes 58 percent of the width,
         * so a 1080 px screen gives 626.
         */
        val HORIZONTAL_WIDTH = DisplayUtil.getScreenWidth(Foundation.getAppContext()) - DisplayUtil.dpToPx(Foundation.getAppContext(), 38f)

        //封面戳矩形框的上边距
        val VERTICAL_TOP_MARGIN = DisplayUtil.dpToPx(Foundation.getAppContext(), 25f)
        /**
         * Wide videos sit 100 dp from the top and tall ones 25 dp.
         */
        val HORIZONTAL_TOP_MARGIN = DisplayUtil.dpToPx(Foundation.getAppContext(), 100f)
    }
}
