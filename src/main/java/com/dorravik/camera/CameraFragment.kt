/*
 * Runs a camera view in two modes: picture mode saves each shot as a JPEG and lists it in a
 * horizontal strip until a maximum count is reached, and video mode records with an on-screen
 * timer. The host activity's current index picks the starting mode, and later switches arrive as
 * local "action_page_index" broadcasts handled by the inner receiver. A ratio change is done by
 * closing the camera: the ratio click handler or the first onCameraOpened sets mChangeRatio and
 * calls close(), and onCameraClosed applies the selected size and reopens. While a save or reopen
 * is pending, the capture and ratio buttons stay disabled until doFinally, onCameraOpened or
 * onCameraError enables them again.
 */
package com.dorravik.camera

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorravik.camera.adapter.CameraPreviewAdapter
import com.dorravik.camera.util.CameraDirs
import com.dorravik.camera.component.cameraview.CameraListener
import com.dorravik.camera.component.cameraview.CameraException
import com.dorravik.camera.component.cameraview.CameraOptions
import com.dorravik.camera.component.cameraview.PictureResult
import com.dorravik.camera.component.cameraview.VideoResult
import com.dorravik.camera.component.cameraview.controls.AudioMode
import com.dorravik.camera.component.cameraview.controls.FlashMode
import com.dorravik.camera.component.cameraview.controls.CameraMode
import com.dorravik.camera.component.cameraview.size.AspectRatio
import com.dorravik.camera.component.cameraview.size.SizeSelector
import com.dorravik.camera.component.cameraview.size.SizeSelectors
import com.dorravik.camera.component.preview.PhotoPreviewActivity
import com.dorravik.camera.component.preview.VideoPreviewActivity
import com.dorravik.camera.gxmcamera.R
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.log.L as LogUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper as ToastUtil
import com.dorravik.foundation.coreutil.os.ActivityUtils as ActivityUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.safeDispose
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.os.getResString
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.camera_f_camera.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

class CameraFragment : BaseFragment() {

    /**
     * Index into mRatioImageSrc, and into mRatioList whenever that list is non-empty.
     */
    private var mCurrentRatioPosition: Int = 0

    private var mPreviewAdapter: CameraPreviewAdapter? = null

    /**
     * Set just before camera.close() so that onCameraClosed reopens the camera with the chosen
     * size, and cleared after the reopen.
     */
    private var mChangeRatio = false

    /**
     * The ratio lists are built only once, on the first camera open in picture mode.
     */
    private var mIsInitRatio = false

    private var mIsVideoMode = false

    /**
     * Timer of the current recording; disposed when recording ends or the view is destroyed.
     */
    private var mDisposable: Disposable? = null

    /**
     * Set by onPause and cleared when a recording starts; onVideoTaken checks it to delete the
     * clip instead of previewing it.
     */
    private var mIsPause = false

    /**
     * Defaults, replaced from the fragment arguments in initPage.
     */
    private var mMaxNum = 9
    private var mMaxDuration = 60

    /**
     * Size selectors for the supported ratios among 1:1, 3:4 and 9:16, kept in that order, with
     * the matching icon at the same index in mRatioImageSrc.
     */
    private val mRatioList = mutableListOf<SizeSelector>()

    private val mOneRatio = AspectRatio.of(1, 1)
    private val mThreeRatio = AspectRatio.of(3, 4)
    private val mNineRatio = AspectRatio.of(9, 16)

    private val mRatioImageSrc = mutableListOf<Int>()

    /**
     * Absolute paths of saved photos; the adapter gets this same list, so an add here appears
     * after notifyItemInserted.
     */
    private val mPhotos = arrayListOf<String>()

    override fun getLayoutId() = R.layout.camera_f_camera

    override fun initPage() {
        context?.let {
            // Unregistered in onDestroyView.
            LocalBroadcastManager.getInstance(it).registerReceiver(mReceiver, IntentFilter("action_page_index"))
        }
        BitmapSaver.ensureDir(CameraDirs.photoDir())
        BitmapSaver.ensureDir(CameraDirs.videoDir())
        // The elvis fallback covers a fragment with no arguments.
        mMaxNum = arguments?.getInt("camera_arg_max_num", 9) ?: 9
        mMaxDuration = arguments?.getInt("video_arg_max_duration", 60) ?: 60
        tv_take_picture.text = mMaxNum.toString()
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_picture.layoutManager = manager
        // The adapter's callback refreshes the remaining-count label and the buttons.
        mPreviewAdapter = CameraPreviewAdapter(mPhotos) { updatePhotoCount() }
        rv_picture.adapter = mPreviewAdapter
        rv_picture.addItemDecoration(CameraPreviewAdapter.SpaceItemDecoration())
        ic_close.setOnClickListener { ActivityUtil.finishActivity(this) }
        initCamera()
        tv_preview.setOnClickListener {
            val intent = Intent(context, PhotoPreviewActivity::class.java)
            intent.putStringArrayListExtra("extra_photo_list", mPhotos)
            intent.putExtra("extra_is_from_camera", true)
            // Started from the activity with request code 546, so the result goes to the activity.
            activity?.startActivityForResult(intent, 546)
        }
        tv_complete.setOnClickListener {
            val activity = this.activity as? MultiMediaStudioActivity
            // Hands over a copy, so later changes to mPhotos do not affect what was delivered.
            activity?.onSelectedPhotoComplete(ArrayList<String?>(mPhotos))
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks the page as paused, so a recording that finishes while paused is discarded.
        mIsPause = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mReceiver) }
        // Stops any running recording timer along with the receiver.
        mDisposable?.safeDispose()
    }


    @SuppressLint("SetTextI18n")
    private fun initCamera() {
        // Index 2 selects video mode and 1 selects picture mode; any other value or a null leaves
        // the layout as inflated.
        val index = (activity as? MultiMediaStudioActivity)?.getCurrentIndex()
        when (index) {
            2 -> switchVideoMode()
            1 -> switchPictureMode()
        }

        camera.setLifecycleOwner(this)
        cb_flash.setOnCheckedChangeListener { _, isChecked -> camera.flash = if (isChecked) FlashMode.ON else FlashMode.OFF }
        iv_ratio.setOnClickListener {
            // With zero or one supported ratio there is nothing to cycle through.
            if(mRatioList.size > 1) {
                tv_take_picture.isEnabled = false
                iv_ratio.isEnabled = false
                mChangeRatio = true
                // Wraps around; for example, with three ratios position 2 becomes 3 and then 3 % 3
                // = 0.
                mCurrentRatioPosition++
                mCurrentRatioPosition %= mRatioList.size
                camera.setPictureSize(mRatioList[mCurrentRatioPosition])
                iv_ratio.setImageResource(mRatioImageSrc[mCurrentRatioPosition])
                // Closing triggers onCameraClosed, which reopens the camera with the new size; the
                // buttons stay disabled until onCameraOpened.
                camera.close()
            }
        }
        tv_take_picture.setOnClickListener {
            // Remaining slots are mMaxNum minus the number of saved photos; at zero a toast is
            // shown instead.
            if(calculateLeftCount() > 0) {
                camera.takePicture()
                tv_take_picture.isEnabled = false
                iv_ratio.isEnabled = false
            }else{
                ToastUtil.showToast(getResString(R.string.camera_single_take_photo_max_num))
            }
        }
        camera.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                // Writing to disk runs inside the Rx chain, and disposableManager tracks the
                // subscription.
                disposableManager.addDisposable(
                    Flowable.just(result.data)
                        .map(this@CameraFragment::saveBitmap)
                        .async()
                        .doFinally {
                            // Runs after either success or error, so the buttons are always
                            // enabled again.
                            tv_take_picture.isEnabled = true
                            iv_ratio.isEnabled = true
                        }
                        .subscribe(
                            { path ->
                                LogUtil.d(path)
                                // RxJava 2 rejects a null result from map, so when saveBitmap
                                // returns null the chain errors into CameraFragmentErrorConsumer
                                // and no path is added.
                                mPhotos.add(path!!)
                                mPreviewAdapter?.notifyItemInserted(mPhotos.size - 1)
                                rv_picture.scrollToPosition(mPhotos.size - 1)
                                updatePhotoCount()
                            },
                            CameraFragmentErrorConsumer
                        )
                )
            }

            override fun onCameraClosed() {
                // The camera was closed to apply a new ratio; reopen it with the selected size
                if (mChangeRatio) {
                    camera.setPictureSize(mRatioList[mCurrentRatioPosition])
                    // The preview stream uses the same selector as the picture, so the preview
                    // shows the framing that will be captured.
                    camera.setPreviewStreamSize(mRatioList[mCurrentRatioPosition])
                    camera.open()
                    mChangeRatio = false
                }
            }

            override fun onCameraError(exception: CameraException) {
                // Enables the buttons again, so a failed capture or reopen does not leave them
                // locked.
                tv_take_picture.isEnabled = true
                iv_ratio.isEnabled = true
            }

            override fun onCameraOpened(options: CameraOptions) {
                LogUtil.d("onCameraOpened")
                LogUtil.d(options.supportedPictureSizes.toString())
                LogUtil.d(options.supportedPictureAspectRatios.toString())
                LogUtil.d(options.supportedPreviewSizes.toString())
                LogUtil.d(options.supportedVideoSizes.toString())
                tv_take_picture.isEnabled = true
                iv_ratio.isEnabled = true
                // Runs once, and never in video mode; a later return to picture mode reuses the
                // lists through switchPictureMode.
                if (!mIsInitRatio && !mIsVideoMode) {
                    val aspectRatios = options.supportedPictureAspectRatios
                    if(aspectRatios.contains(mOneRatio)) {
                        mRatioList.add(SizeSelectors.aspectRatio(mOneRatio, 0f))
                        mRatioImageSrc.add(R.drawable.camera_ic_ratio_1)
                    }
                    if(aspectRatios.contains(mThreeRatio)) {
                        mRatioList.add(SizeSelectors.aspectRatio(mThreeRatio, 0f))
                        mRatioImageSrc.add(R.drawable.camera_ic_ratio_3)
                    }
                    if(aspectRatios.contains(mNineRatio)) {
                        mRatioList.add(SizeSelectors.aspectRatio(mNineRatio, 0f))
                        mRatioImageSrc.add(R.drawable.camera_ic_ratio_9)
                    }
                    when {
                        // No listed ratio is supported: only an icon is added, so index 0 is valid
                        // for the icon, and the empty mRatioList makes the ratio click and
                        // switchPictureMode skip sizing.
                        mRatioList.isEmpty() -> {
                            mCurrentRatioPosition = 0
                            mRatioImageSrc.add(R.drawable.camera_ic_ratio_9)
                        }
                        else -> {
                            // Prefers 3:4; for example, support for 1:1 and 3:4 gives the lists
                            // [1:1, 3:4] and position 1. If 3:4 is missing, position 0 is used.
                            mCurrentRatioPosition = mRatioImageSrc.indexOf(R.drawable.camera_ic_ratio_3)
                            if (mCurrentRatioPosition == -1) {
                                mCurrentRatioPosition = 0
                            }
                            // The camera opened with its default size, so it is closed in order to
                            // reopen with the chosen ratio.
                            mChangeRatio = true
                            camera.close()
                        }
                    }
                    iv_ratio.setImageResource(mRatioImageSrc[mCurrentRatioPosition])
                    // Set here so that later opens, including the reopen just requested, do not
                    // append duplicate ratios.
                    mIsInitRatio = true
                    cb_flash.visibility = View.VISIBLE
                    iv_ratio.visibility = View.VISIBLE
                }
            }

            override fun onVideoTaken(result: VideoResult) {
                val activity = this@CameraFragment.activity as? MultiMediaStudioActivity
                // Restores the controls that onVideoRecordingStart hid and resets the progress bar
                // to zero.
                activity?.setIndicatorVisibility(View.VISIBLE)
                tv_record_time.visibility = View.GONE
                v_progress.visibility = View.GONE
                rl_take_video.visibility = View.VISIBLE
                v_progress.setPercent(0f, 0f)
                // A clip that finishes while the page is paused is deleted rather than opened in
                // preview.
                if (!mIsPause) {
                    val intent = Intent(context, VideoPreviewActivity::class.java)
                    intent.putExtra("camera_extra_video_path", result.file.absolutePath)
                    intent.putExtra("extra_is_from_camera", true)
                    // Request code 819, delivered to the activity.
                    this@CameraFragment.activity?.startActivityForResult(intent, 819)
                } else {
                    BitmapSaver.deleteFile(result.file.absoluteFile)
                }
            }

            override fun onVideoRecordingStart() {
                // Clears any earlier pause, so this recording's result is previewed unless the
                // page pauses again.
                mIsPause = false
                val activity = this@CameraFragment.activity as? MultiMediaStudioActivity
                activity?.setIndicatorVisibility(View.INVISIBLE)
                tv_record_time.visibility = View.VISIBLE
                v_progress.visibility = View.VISIBLE
                rl_take_video.visibility = View.GONE
                // Ticks every 100 ms, so tick n is n/10 seconds; for example, tick 150 gives 15.0
                // s, which is 0.25 of a 60 s limit.
                mDisposable =
                        Flowable.interval(100L, TimeUnit.MILLISECONDS)
                            .onBackpressureDrop()
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                val progress = it.toFloat() / 10
                                val percent = progress / mMaxDuration
                                // Float equality holds exactly at tick mMaxDuration × 10; for
                                // example, 600 / 10 = 60.0 and 60.0 / 60 = 1.0, so the timer stops
                                // there.
                                if (percent == 1f) {
                                    mDisposable?.safeDispose()
                                }
                                v_progress.setPercent(
                                    percent,
                                    progress
                                )
                                tv_record_time.text = progress.toString()
                            }
            }

            override fun onVideoRecordingEnd() {
                // Stops the timer; the UI is reset in onVideoTaken.
                mDisposable?.safeDispose()
            }
        })

        // Converts seconds to milliseconds; for example, 60 becomes 60000.
        camera.videoMaxDuration = mMaxDuration * 1000
        tv_take_video.setOnClickListener {
            // The clip is named by the current time in milliseconds, with no extension.
            val file = File(CameraDirs.videoDir() + File.separator + System.currentTimeMillis())
            camera.takeVideo(file)
        }
        // Tapping the progress bar ends the recording early.
        v_progress.setOnClickListener { camera.stopVideo() }
    }

    private fun calculateLeftCount() = mMaxNum - mPhotos.size

    @SuppressLint("SetTextI18n")
    private fun updatePhotoCount() {
        // Shows how many photos can still be taken; for example, a limit of 9 with 2 saved shows
        // 7.
        tv_take_picture.text = "${calculateLeftCount()}"
        tv_take_picture.setTextColor(
            if (calculateLeftCount() == 0) {
                ResourceUtil.getColor(R.color.camera_gray)
            } else {
                ResourceUtil.getColor(R.color.camera_color_primary)
            }
        )
        // True once at least one photo exists; then complete and preview appear and the activity's
        // indicator is hidden.
        if (calculateLeftCount() < mMaxNum) {
            tv_complete.visibility = View.VISIBLE
            tv_complete.text = getResString(R.string.camera_complete_num)
            val activity = this.activity as? MultiMediaStudioActivity
            activity?.setIndicatorVisibility(View.INVISIBLE)
            tv_preview.visibility = View.VISIBLE
        } else {
            tv_complete.visibility = View.GONE
            val activity = this.activity as? MultiMediaStudioActivity
            activity?.setIndicatorVisibility(View.VISIBLE)
            tv_preview.visibility = View.GONE
        }

    }

    /**
     * Returns the absolute path of the written JPEG, or null when the data is null, external
     * storage is not mounted, or writing throws an IOException.
     */
    fun saveBitmap(jpeg: ByteArray?): String? {
        val hasExternalStorage = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
        var out: FileOutputStream? = null
        if (jpeg == null || !hasExternalStorage) {
            return null
        }
        // The name is the current time in milliseconds plus ".jpg", inside the photo directory.
        val targetPath = CameraDirs.photoDir() + File.separator + System.currentTimeMillis() + ".jpg"
        val file = File(targetPath)
        return try {
            file.createNewFile()
            out = FileOutputStream(file)
            out.write(jpeg)
            file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            // Runs after the return value is computed; a flush or close failure is only logged,
            // and the path is still returned.
            if (out != null) {
                try {
                    out.flush()
                    out.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun switchVideoMode() {
        // Hides the picture controls and strip and enables audio; mIsVideoMode keeps
        // onCameraOpened from building ratios.
        cb_flash.visibility = View.GONE
        iv_ratio.visibility = View.GONE
        rl_take_picture.visibility = View.GONE
        rv_picture.visibility = View.GONE
        rl_take_video.visibility = View.VISIBLE
        camera.mode = CameraMode.VIDEO
        camera.audio = AudioMode.ON
        mIsVideoMode = true
        val selector = SizeSelectors.or(
            SizeSelectors.and(
                SizeSelectors.maxWidth(720),
                SizeSelectors.minHeight(1280)
            ),
            SizeSelectors.aspectRatio(AspectRatio.of(9, 16), 0f),
            SizeSelectors.biggest()
        )
        // The video and the preview stream use one selector, so both follow the same size rule.
        camera.setVideoSize(selector)
        camera.setPreviewStreamSize(selector)
    }

    private fun switchPictureMode() {
        cb_flash.visibility = View.VISIBLE
        iv_ratio.visibility = View.VISIBLE
        rl_take_picture.visibility = View.VISIBLE
        rv_picture.visibility = View.VISIBLE
        rl_take_video.visibility = View.GONE
        tv_record_time.visibility = View.GONE
        v_progress.visibility = View.GONE
        camera.mode = CameraMode.PICTURE
        mIsVideoMode = false
        // The ratio lists exist only after a first open in picture mode, so before that the camera
        // keeps its current size.
        if(mRatioList.isNotEmpty()) {
            camera.setPictureSize(mRatioList[mCurrentRatioPosition])
            camera.setPreviewStreamSize(mRatioList[mCurrentRatioPosition])
            iv_ratio.setImageResource(mRatioImageSrc[mCurrentRatioPosition])
        }
    }

    inner class PageIndexReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra or intent defaults to 1 (picture mode), and values other than 1 and
            // 2 are ignored.
            when(intent?.getIntExtra("extra_page_index", 1) ?: 1) {
                1 -> {
                    switchPictureMode()
                }
                2 -> {
                    switchVideoMode()
                }
                else -> {}
            }
        }
    }

    /**
     * An inner class instance, so onReceive can call the fragment's mode switches directly.
     */
    private val mReceiver = PageIndexReceiver()

}
