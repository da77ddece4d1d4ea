/*
 * Shows a full-screen crop editor for one photo whose path arrives in the launching intent. It
 * returns the cropped file path to the caller. initPage creates the crop directory, builds a
 * timestamped output path, starts loading the image and wires the rotate, confirm and cancel
 * buttons. Confirm crops and saves, then finishes with RESULT_OK and the path. Cancel finishes
 * without setting a result in this code, and a failed load shows a toast and finishes.
 */
package com.dorravik.camera.component.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.dorravik.camera.component.editor.callback.BitmapCropCallback
import com.dorravik.camera.component.editor.callback.TransformImageListener
import com.dorravik.camera.gxmcamera.R
import com.dorravik.camera.util.CameraDirs
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.ui.showToast
import kotlinx.android.synthetic.main.camera_a_image_editor.*
import java.io.File

/**
 * 图片编辑页面.
 * ImageEditorActivity
 */
class ImageEditorActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra holding the path of the photo to edit.
         */
        const val EXTRA_PHOTO_URL = "extra_photo_url"
        /**
         * Result extra carrying the saved crop path back to the caller.
         */
        const val EXTRA_CROP_IMAGE_URL = "extra_crop_image_url"
    }

    private var mPhotoUrl: String? = null
    private var mIsFromCamera = false

    override fun getLayoutId(): Int = R.layout.camera_a_image_editor

    /**
     * Window features must be requested before content is set, so this runs before the layout is
     * applied.
     */
    override fun beforeSetLayout() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun initPage(savedInstanceState: Bundle?) {
        mPhotoUrl = intent.getStringExtra(EXTRA_PHOTO_URL)
        mIsFromCamera = intent.getBooleanExtra("extra_is_from_camera", false)

        BitmapSaver.makeDirs(CameraDirs.getCropDir())
        // Each output file is named by the current time in milliseconds and placed in the crop
        // directory created just above.
        val outputPath = "${CameraDirs.getCropDir()}${File.separator}${System.currentTimeMillis()}.jpg"
        view_crop.getCropImageView().loadImage(disposableManager, mPhotoUrl, outputPath)
        
        ll_rotate.setOnClickListener { rotateByAngle() }

        iv_confirm.setOnClickListener { cropImage() }
        iv_cancel.setOnClickListener { ActivityUtils.finishActivity(this) }

        view_crop.getCropImageView().setTransformImageListener(object : TransformImageListener {
            override fun onRotate(currentAngle: Float) {
            }

            override fun onScale(currentScale: Float) {
            }

            override fun onLoadComplete() {

            }

            // With no image to crop, the page closes after telling the user the photo does not
            // exist.
            override fun onLoadFailure(e: Throwable) {
                showToast(R.string.camera_local_photo_not_exist)
                ActivityUtils.finishActivity(this@ImageEditorActivity)
            }

        })
    }

    override fun getPageTitle(): String {
        return ""
    }

    private fun rotateByAngle() {
        // Each tap asks for a further 90 degrees of rotation.
        view_crop.getCropImageView().rotate(90f)
    }

    private fun cropImage() {
        view_crop.getCropImageView().cropAndSaveImage(disposableManager, object : BitmapCropCallback {
            // The uri is passed through as received, even if null.
            override fun onBitmapCropped(resultImageUri: String?) {
                val data = Intent()
                data.putExtra(EXTRA_CROP_IMAGE_URL, resultImageUri)
                setResult(Activity.RESULT_OK, data)
                ActivityUtils.finishActivity(this@ImageEditorActivity)
            }
        })
    }
}
