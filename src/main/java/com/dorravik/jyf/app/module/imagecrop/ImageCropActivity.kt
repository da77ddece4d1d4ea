/*
 * Shows the image at mImagePath in a crop view. Tapping the toolbar's right-hand text takes the
 * cropped bitmap, optionally scales it, and saves it to the gallery off the main thread. On
 * success, the saved path becomes the data Uri of a RESULT_OK intent. On failure, a toast shows
 * the error and RESULT_CANCELED is set. Either way the activity finishes.
 */
package com.dorravik.jyf.app.module.imagecrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.BitmapUtils
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.ui.FixedCropImageView
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.a_image_crop.*
import java.io.File
import unnamed.toResourceString

class ImageCropActivity : BaseAppActivity() {
    var mImagePath: String? = ""
    var doResize: Boolean? = false
    companion object {}

    override fun initPage(savedInstanceState: Bundle?) {
        toolbar.findViewById<TextView>(com.dorravik.robot.R.id.toolbar_right_tv).run {
            setText(R.string.done)
            setOnClickListener{
                val image = crop_image_view.croppedImage
                val result: Bitmap
                // doResize is nullable, so comparing with true treats both null and false as no
                // resize.
                result = if (doResize == true) {
                    BitmapUtils.scaleBitmap(image, 700, 0)
                } else {
                    image
                }
                saveBitmap(result)
            }
        }

        crop_image_view.setImageBitmap(BitmapUtils.loadScaledBitmap(mImagePath, 2000, true))
    }

    override fun getPageTitle(): String = R.string.title_crop_image.toResourceString()

    override fun getLayoutId(): Int = R.layout.a_image_crop

    private fun saveBitmap(bitmap: Bitmap) {
        // fromCallable defers the gallery save until subscribe, so the async and autoLoading
        // wrappers apply to the save itself.
        val flow = Flowable.fromCallable {
            BitmapUtils.saveBitmapToGallery(bitmap)
        }.async()
                .autoLoading(display = viewDisplay)
        flow.subscribe({
            val intent = Intent()
            // The callable's result is used as a file path and wrapped in a file Uri for the
            // caller.
            intent.data = Uri.fromFile(File(it))
            setResult(Activity.RESULT_OK, intent)
            ActivityUtils.finishActivity(this@ImageCropActivity)
        }, {
            ToastHelper.showToast(it.throwableToString())
            setResult(Activity.RESULT_CANCELED)
            ActivityUtils.finishActivity(this@ImageCropActivity)
        })
    }
}
