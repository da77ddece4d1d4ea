/*
 * Keeps a URL only when its cache image file is absent or zero-length, so an empty file counts as
 * missing and is downloaded again.
 */
package com.dorravik.jyf.app.module.forward

import com.dorravik.jyf.app.utils.DownloadPathUtil
import io.reactivex.functions.Predicate
import java.io.File

internal object CachedFileMissingFilter : Predicate<String> {
    override fun test(t: String): Boolean {
        return isMissingCache(t)
    }

    private fun isMissingCache(it: String): Boolean {
        val path = DownloadPathUtil.createCacheImagePath(it)
        return !(File(path).exists() && File(path).length() > 0L)

    }
}
