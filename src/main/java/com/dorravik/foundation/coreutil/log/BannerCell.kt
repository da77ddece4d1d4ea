package com.dorravik.foundation.coreutil.log

import com.dorravik.foundation.base.Foundation
import java.io.File

/**
 * Holds where the file log (xlog) writes: [logPaths].
 */
object BannerCell {
    val logPaths = LogPaths()
}

/**
 * The xlog folders: finished log files go to the app's external files folder (readable for
 * support), the write cache stays in internal storage. Null when the folder can't be had.
 */
class LogPaths {
    /**
     * Null when external storage is not available.
     */
    fun logPath(): String? = Foundation.getAppContext().getExternalFilesDir(null)?.let { File(it, "xlog").absolutePath }

    /**
     * filesDir is never null, so neither is this, despite the type.
     */
    fun cachePath(): String? = File(Foundation.getAppContext().filesDir, "xlog_cache").absolutePath
}
