/*
 * Callback that receives either a loaded bitmap with its ExifInfo and optional input and output
 * paths, or a Throwable when loading fails.
 */
package com.dorravik.camera.component.editor.callback

import android.graphics.Bitmap
import com.dorravik.camera.component.editor.model.ExifInfo

interface BitmapLoadCallback {

    fun onBitmapLoaded(bitmap: Bitmap, exifInfo: ExifInfo, imageInputPath: String?, imageOutputPath: String?)

    fun onFailure(e: Throwable)

}
