package com.dorravik.foundation.component.oss.upload

/**
 * Progress of one batch upload; [onSuccess] maps each origin url to its uploaded url.
 */
interface UploadCallback {
    fun onStart()

    fun onProgress(progress: Float)

    /**
     * Called once, with one entry per file of the batch.
     */
    fun onSuccess(result: HashMap<String, String>)

    /**
     * The first error of the batch; nothing follows it.
     */
    fun onError(t: Throwable)
}
