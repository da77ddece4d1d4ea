package com.dorravik.foundation.skeleton.network.progress

import android.os.Handler
import android.os.Looper
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.skeleton.network.progress.body.ProgressResponseBody
import okhttp3.OkHttpClient

/**
 * Download client settings: each response body reports its progress to the log.
 */
object OkHttpConfig {
    private const val REFRESH_TIME = 500

    private val logListener = object : ProgressListener {
        override fun onProgress(progressInfo: ProgressInfo) {
            L.d("download ${progressInfo.id}: ${progressInfo.currentBytes}/${progressInfo.contentLength}", tag = "download")
        }

        override fun onError(id: Long, e: Exception) {
            L.e("download $id failed: ${e.message}", tag = "download")
        }
    }

    fun configure(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // A network interceptor wraps each response from the network, redirects included, before
        // it reaches the caller.
        return builder.addNetworkInterceptor { chain ->
            val response = chain.proceed(chain.request())
            response.newBuilder()
                .body(ProgressResponseBody(Handler(Looper.getMainLooper()), response.body(), logListener, REFRESH_TIME))
                .build()
        }
    }
}
