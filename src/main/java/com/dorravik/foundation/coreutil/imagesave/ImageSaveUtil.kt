/*
 * Saves an image to the device gallery once write access to storage is granted. Both entry points
 * pass PermissionHelper.requestPermission three handlers: the save work, a rationale dialog whose
 * buttons cancel or execute the pending request, and one that hands its argument to
 * showSettingDialog. The URL path loads a bitmap with Glide and inserts it into MediaStore, while
 * the QR code path writes a View's drawing cache to a given file inside a Flowable. Each path ends
 * with a toast and, when a file path is known, a gallery refresh.
 */
package com.dorravik.foundation.coreutil.imagesave

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.R
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.component.oss.upload.UploadUtil
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.PermissionHelper
import com.dorravik.foundation.coreutil.os.str
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.subscribe2
import com.dorravik.foundation.coreutil.ui.showToast
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import java.io.IOException

object ImageSaveUtil {

    /**
     * Both callbacks are optional. Load or insert failures show a toast and call onSaveFailed, and
     * a completed insert calls onSaveSuccess.
     */
    fun save(activity: Activity, url: String, disposableManager: DisposableManager,
             onSaveSuccess: (() -> Unit)? = null, onSaveFailed: (() -> Unit)? = null) {
        PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                {
                    Glide.with(activity)
                            .asBitmap()
                            .load(url)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    showToast(R.string.image_load_failed)
                                    onSaveFailed?.invoke()
                                }

                                override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                ) {
                                    // When the activity is finishing, the bitmap is dropped and
                                    // neither callback runs, so callers cannot rely on always
                                    // hearing back.
                                    if (!activity.isFinishing) {
                                        try {
                                            // insertImage returns null when the image could not be
                                            // stored, and that is reported as a failure.
                                            val absolutePath = MediaStore.Images.Media.insertImage(activity.getContentResolver(), resource,
                                                    "", "") ?: throw IOException()
                                            // The gallery refresh only happens when UploadUtil
                                            // turns the string returned by insertImage into a
                                            // non-blank path. The success toast and callback still
                                            // run when it does not.
                                            val localPath = UploadUtil.getLocalUrl(absolutePath)
                                            if (localPath.isNotBlank()) {
                                                ActivityUtils.updateGallery(activity,localPath)
                                            }
                                            showToast(R.string.image_save_success.str)
                                            onSaveSuccess?.invoke()
                                        } catch (e: Exception) {
                                            showToast(R.string.image_save_failed)
                                            onSaveFailed?.invoke()
                                        }
                                    }
                                }
                            })
                },
                { context, _, executor ->
                    // Explains why storage access is needed, then lets the user cancel or grant it
                    GxmDialog(context, context as? LifecycleOwner)
                            .message(R.string.save_img_need_sd_permission)
                            .negativeButton(R.string.cancel) { executor.cancel() }
                            .positiveButton(R.string.grant_permission) { executor.execute() }.showWithCheck()
                },
                { PermissionHelper.showSettingDialog(activity, it, disposableManager) })
    }

    /**
     * Same as save with no callbacks, for callers that only need the toasts.
     */
    fun saveImage(activity: Activity, url: String, disposableManager: DisposableManager) =
        save(activity, url, disposableManager)

    /**
     * Unlike save, this writes to the caller's savePath rather than through MediaStore, and it
     * offers no success or failure callbacks.
     */
    fun saveQrCode(activity: Activity, view: View, savePath: String, disposableManager: DisposableManager) {
        PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                {
                    // The emitter sends one path and then completes. Flowable.create catches what
                    // its body throws, so an IOException from saveBitmap reaches the second
                    // consumer of subscribe2 as an error.
                    Flowable.create(FlowableOnSubscribe<String> {
                        it.onNext(saveBitmap(view, savePath))
                        it.onComplete()
                    }, BackpressureStrategy.BUFFER).async().subscribe2({
                        // The saved path is formatted into the success message and is then passed
                        // to updateGallery.
                        showToast(R.string.image_save_successfully.str(it))

                        ActivityUtils.updateGallery(activity, it)
                    }, {
                        showToast(R.string.image_save_failed)
                    })
                },
                { context, _, executor ->
                    // Explains why storage access is needed, then lets the user cancel or grant it
                    GxmDialog(context, context as? LifecycleOwner)
                            .message(R.string.save_img_need_sd_permission)
                            .negativeButton(R.string.cancel) { executor.cancel() }
                            .positiveButton(R.string.grant_permission) { executor.execute() }.showWithCheck()
                },
                { PermissionHelper.showSettingDialog(activity, it, disposableManager) })
    }

    /**
     * Turning on the drawing cache is what makes view.drawingCache available to capture. Quality
     * 100 asks BitmapSaver for its highest setting. The path is returned unchanged so the stream
     * can emit it.
     */
    @Throws(IOException::class)
    private fun saveBitmap(view: View, savePath: String): String {
        view.isDrawingCacheEnabled = true
        BitmapSaver.save(savePath, view.drawingCache, 100)
        view.isDrawingCacheEnabled = false
        return savePath
    }
}
