/*
 * Maps a URL to a download into the same cache image path that CachedFileMissingFilter checks.
 */
package com.dorravik.jyf.app.module.forward

import com.dorravik.foundation.skeleton.network.RetrofitDownloadManager
import com.dorravik.jyf.app.utils.DownloadPathUtil
import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.io.File

internal object DownloadImageMapper : Function<String, Flowable<File>> {
    override fun apply(t: String): Flowable<File> {
        return downloadImage(t)
    }

    private fun downloadImage(it: String): Flowable<File> {
        // A null from download throws here, which flatMap turns into an error signal.
        return RetrofitDownloadManager.download(it, DownloadPathUtil.createCacheImagePath(it))!!
    }
}
