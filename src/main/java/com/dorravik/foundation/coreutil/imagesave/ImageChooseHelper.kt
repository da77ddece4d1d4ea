/*
 * Lets the user take a photo with the camera or pick images from the in-app gallery, and reports
 * the chosen paths to a listener. A choose call asks for storage permission, shows a two-item
 * dialog, then launches the camera (after camera permission) or GalleryActivity for a result. The
 * host must forward onActivityResult here: code 1002 carries the photo and 1001 the gallery list.
 * The photo path is kept in this instance between launch and result, so the same instance must get
 * both calls.
 */
package com.dorravik.foundation.coreutil.imagesave

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.dorravik.foundation.R
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.component.gallery.GalleryActivity
import com.dorravik.foundation.component.gallery.GalleryFragment
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.PermissionHelper
import com.dorravik.foundation.coreutil.os.ResourceUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class ImageChooseHelper(private val listener: OnImgChooseListener?) {
    /**
     * Path of the photo being taken, set when the camera is launched and read when result 1002
     * arrives; on API 23+ it has no scheme, and below that it is a file URI.
     */
    private var mTakePhotoUri: String? = null

    interface OnImgChooseListener {
        fun onImageChoose(url: String)

        fun onImageListChoose(urlList: List<String>)
    }

    fun doChoose(context: Context, maxNum: Int, requestReason: Int, disposableManager: DisposableManager) = requestStorageAndShowChooseDialog(context, maxNum, requestReason, disposableManager)

    /**
     * Returns null when fragment is null, and throws when the fragment has no context; the
     * fragment only supplies the context, so results reach the hosting activity.
     */
    fun doChoose(fragment: Fragment?, maxNum: Int, requestReason: Int, disposableManager: DisposableManager) = fragment?.run {
        requestStorageAndShowChooseDialog(context!!, maxNum, requestReason, disposableManager)
    }

    private fun requestStorageAndShowChooseDialog(context: Context, maxNum: Int, requestReason: Int, disposableManager: DisposableManager): Dialog? {
        var dialog: Dialog? = null
        // The dialog is assigned only inside the success callback, so the returned value is
        // non-null only if that callback ran before requestStorage returned.
        PermissionHelper.requestStorage(context, requestReason, success = {
            dialog = AlertDialog.Builder(context)
                    .setItems(
                            arrayOf(
                                    ResourceUtil.getString(R.string.take_photo),
                                    ResourceUtil.getString(R.string.choose_from_gallery)
                            )
                    ) { _, which ->
                        when (which) {
                            // Indices follow the item array: 0 takes a photo and 1 opens the
                            // gallery; neither passes a fragment.
                            0 -> takePhoto(context, null, disposableManager = disposableManager)
                            1 -> openGallery(context, null, maxNum)
                        }
                    }
                    .create()
            dialog?.show()
        }, disposableManager = disposableManager)
        return dialog
    }

    /**
     * @param fragment one fragment for picture show need fragment
     * @param maxNum allow input max num
     */
    private fun openGallery(context: Context?, fragment: Fragment?, maxNum: Int) {
        val context = context ?: return
        val intent = Intent(context, GalleryActivity::class.java)
        intent.putExtra(GalleryFragment.picImageMaxNumKey, maxNum)
        // With no fragment and a context that is not an Activity, no gallery is started.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 1001)
        } else {
            (context as? Activity)?.startActivityForResult(intent, 1001)
        }
    }

    private fun takePhoto(context: Context, fragment: Fragment?, disposableManager: DisposableManager) {
        // mTakePhotoUri changes only when doTakePhoto returns a uri; on denial, the permissions
        // handed back go to requestPermissions with the same disposable manager.
        PermissionHelper.requestPermission(context, Manifest.permission.CAMERA, logic = {
            val uri = doTakePhoto(context, fragment, 1002)
            if (uri != null) mTakePhotoUri = uri.toString()
        }, rationale = CameraPermissionRationale, onDenied = { waitRequest ->
            PermissionHelper.requestPermissions(context, waitRequest, disposableManager)
        })
    }

    /**
     * @return return saved photo uri
     */
    private fun doTakePhoto(context: Context?, fragment: Fragment?, requestCode: Int): Uri? {
        val context = context ?: return null
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (ActivityUtils.isIntentAvailable(intent)) {
            // Photos go under gxm_crm in external storage when it is mounted, otherwise under
            // picture in the app cache dir, which becomes /picture if cacheDir is null.
            val captureDirPath = if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) Environment.getExternalStorageDirectory().toString() + "/gxm_crm" else "${Foundation.getAppContext().cacheDir?.absolutePath
                    ?: ""}/picture"
            val file = File(captureDirPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            val picturePath = captureDirPath + "/" + getPhotoFileName()

            var uri: Uri? = null
            if (Build.VERSION.SDK_INT >= 23) {
                uri = Uri.parse(picturePath)
                val photoFile = File(picturePath)
                // The authority is the application id plus .fileprovider and must match a
                // FileProvider declared for the capture directory.
                val pictureUri = FileProvider.getUriForFile(context, Foundation.getAppContext().getApplicationId() + ".fileprovider", photoFile)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri)
            } else {
                uri = Uri.fromFile(File(picturePath))
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            }
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode)
            } else {
                (context as? Activity)?.startActivityForResult(intent, requestCode)
            }
            return uri
        }
        return null
    }

    fun getPhotoFileName(): String {
        val date = Date(System.currentTimeMillis())
        val dateFormat: SimpleDateFormat
        // Gives names such as IMG_yyyyMMdd_HHmmss.jpg in the default time zone, down to the
        // second.
        dateFormat = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss")
        return dateFormat.format(date) + ".jpg"
    }


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (1002 == requestCode && Activity.RESULT_OK == resultCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var listener = this.listener
                var takePhotoUri = mTakePhotoUri
                if (listener != null && takePhotoUri != null) {
                    listener.onImageChoose("file://" + takePhotoUri)
                }
            } else {
                var listener = this.listener
                var takePhotoUri = mTakePhotoUri
                if (listener != null) takePhotoUri?.let { listener.onImageChoose(it) }
            }
        }


        // The gallery returns its selection as a serializable extra, which is cast unchecked to a
        // string list and passed on as is.
        if (1001 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            if (data.getSerializableExtra(GalleryFragment.chooseImageListKey) != null) {
                var listener = this.listener
                if (listener != null) listener.onImageListChoose(data.getSerializableExtra(GalleryFragment.chooseImageListKey) as List<String>)
            }
        }
    }

    companion object {

    }
}
