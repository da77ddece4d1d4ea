package com.dorravik.foundation.skeleton.network.progress

/**
 * Told of a download's progress, and of the error that ends it.
 */
interface ProgressListener {
    fun onProgress(progressInfo: ProgressInfo)
    /**
     * id is the same as ProgressInfo.id of that download.
     */
    fun onError(id: Long, e: Exception)
}
