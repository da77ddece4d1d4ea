/*
 * Builds file paths for shared content: an app cache file named by the MD5 of a URL, and an image
 * directory under external storage.
 */
package com.dorravik.share.util

import android.os.Environment
import com.dorravik.foundation.base.Config
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.crypto.Md5Util
import java.io.File

object SharePathGenerator {

    /**
     * Equal URLs give equal paths.
     */
    fun generateInternalCachePath(url: String): String {
        return Foundation.getAppContext().cacheDir.absolutePath + File.separator + Md5Util.md5(url)
    }

    fun getImagePath(): String {
        // The trailing separator lets callers append a file name directly.
        return Environment.getExternalStorageDirectory().toString() + File.separator + Config.EXTERNAL_DIRECTORY + File.separator + Config.EXTERNAL_DIRECTORY_IMAGE + File.separator
    }
}
