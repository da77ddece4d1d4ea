package com.dorravik.foundation.component.oss.upload

import com.dorravik.foundation.component.oss.base.IUploadParams
import com.dorravik.foundation.component.oss.upload2.UploadListener
import com.dorravik.foundation.component.oss.upload2.UploadManager
import com.dorravik.foundation.component.oss.upload2.UploadRequest
import com.dorravik.foundation.component.oss.upload2.UploadResult
import com.dorravik.foundation.component.oss.upload2.UploadTask
import java.util.Collections

/**
 * Uploads one batch of files at once and reports to [callback]: the progress over all files,
 * then either every file's url or the first error. The callbacks come one at a time.
 */
class OssUploadOnceHelper(private val callback: UploadCallback) {

    private val tasks = Collections.synchronizedList(mutableListOf<UploadTask>())
    private var finished = false

    fun upload(params: List<IUploadParams>) {
        callback.onStart()
        val progress = FloatArray(params.size)
        val result = HashMap<String, String>()
        val done = HashSet<Int>()
        params.forEachIndexed { i, param ->
            val request = UploadRequest.UploadRequestBuilder().file(param.file).build()
            UploadManager.getInstance().upload(request, object : UploadListener {
                override fun onStart(uploadTask: UploadTask) {
                    tasks.add(uploadTask)
                }

                override fun onProgress(uploadTask: UploadTask, p: Double) = report {
                    progress[i] = p.toFloat()
                    callback.onProgress(progress.average().toFloat())
                }

                override fun onSuccess(uploadTask: UploadTask, uploadResult: UploadResult) = report {
                    result[param.originUrl] = uploadResult.fileUrl
                    done.add(i)
                    if (done.size == params.size) {
                        finished = true
                        callback.onSuccess(result)
                    }
                }

                override fun onFailure(uploadTask: UploadTask, err: Throwable) = report {
                    finished = true
                    callback.onError(err)
                }
            })
        }
    }

    /**
     * Stops the uploads still running; no callback follows.
     */
    fun cancel() {
        report { finished = true }
        tasks.toList().forEach { it.listener?.doCancel() }
    }

    private fun report(action: () -> Unit) = synchronized(this) {
        if (!finished) {
            action()
        }
    }
}
