/*
 * Process-wide settings: debug flags, paging defaults, folder names and paths derived from the app
 * context.
 */
package com.dorravik.foundation.base

import java.io.File

object Config {
    var DEBUG = true
    var DEBUG_API = true
    var PAGE_SIZE = 20
    var INIT_PAGE = 1

    // 文件夹名称
    val EXTERNAL_DIRECTORY = "baobeicang_all"
    val EXTERNAL_DIRECTORY_CACHE_IMAGE = "baobeicang"
    val EXTERNAL_DIRECTORY_IMAGE = "baobeicang_image"
    val PICTURES_DORECTORY = "Pictures"

    /**
     * Read once, on first access to Config, so Foundation's context must already exist.
     */
    val externalCacheDir = Foundation.getAppContext().externalCacheDir?.absolutePath

    var mIsDebug = false

    /**
     * Only clears flags: true keeps DEBUG and DEBUG_API as they are, and false sets both to false.
     */
    public fun install(mIsDebug: Boolean) {
        this.mIsDebug = mIsDebug
        DEBUG = if (mIsDebug) DEBUG else false
        DEBUG_API = if (mIsDebug) DEBUG_API else false
    }

    val crashLogPath: String?
        get() = Foundation.getAppContext().getExternalFilesDir(null)?.let { File(it, "crash_log").absolutePath }

}
