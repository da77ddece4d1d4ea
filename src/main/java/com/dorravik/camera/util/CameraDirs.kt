package com.dorravik.camera.util

import com.dorravik.foundation.base.Foundation
import java.io.File

/**
 * Folders of the camera's own files: photos and videos taken, and cropped pictures.
 */
object CameraDirs {

    fun cameraRoot(): String {
        val context = Foundation.getAppContext()
        // getExternalFilesDir returns null when shared storage is unavailable; the app's internal
        // files dir is used then. No folder is created here.
        return File(context.getExternalFilesDir(null) ?: context.filesDir, "camera").absolutePath
    }

    fun photoDir(): String = cameraRoot() + File.separator + "photo"

    fun videoDir(): String = cameraRoot() + File.separator + "video"

    fun getCropDir(): String = cameraRoot() + File.separator + "crop"
}
