/*
 * Wraps an OkHttp response body so that each read through its source counts bytes and posts
 * progress snapshots to a listener on the given Handler. The buffered source is built lazily over
 * a ForwardingSource that adds each chunk to a running total and to a count for the current
 * interval. A callback is posted when the refresh interval has passed, when the stream ends, or
 * when the total reaches the content length, and then the interval count resets. Read failures are
 * posted as onError and then rethrown.
 */
package com.dorravik.foundation.skeleton.network.progress.body

import android.os.Handler
import android.os.SystemClock
import com.dorravik.foundation.skeleton.network.progress.ProgressInfo
import com.dorravik.foundation.skeleton.network.progress.ProgressListener
import java.io.IOException
import okhttp3.MediaType
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/**
 * 包装一个ResponseBody，用于监听下载进度
 */
class ProgressResponseBody(
    // 用于分发进度回调的handler
    private val uiHandler:Handler,
    // 原有的响应体
    private val responseBody:okhttp3.ResponseBody?,
    // 进度监听器
    private val listeners:ProgressListener?,
    // 进度刷新间隔
    private val refreshTime:Int
) : okhttp3.ResponseBody() {
    // 进度信息类
    private val progressInfo by lazy { ProgressInfo(System.currentTimeMillis()) }

    // 初始化BufferedSource
    private val bufferdSource by lazy { Okio.buffer(createProgressSource(responseBody?.source())) }

    override fun contentLength(): Long {
        // When there is no wrapped body, -1 is returned, which OkHttp treats as an unknown length.
        return responseBody?.contentLength() ?: -1
    }

    override fun contentType(): MediaType? {
        return responseBody?.contentType()
    }

    override fun source(): BufferedSource {
        // The same lazily created source is returned on every call, so all callers share one byte
        // count.
        return bufferdSource
    }

    /**
     * 创建进度输入流
     */
    private fun createProgressSource(source:Source?):Source{
        return object : ForwardingSource(source) {
            // 总数
            private  var totalBytes = 0L
            // 上次进度更新的时机
            private var lastRefreshTime = 0L
            // 保存每一次的进度
            private var eachBytes = 0L
            
            
            override fun read(sink: Buffer, byteCount: Long): Long {
                var bytesRead = -1L
                try {
                    bytesRead = super.read(sink, byteCount)
                }catch (e: IOException){
                    uiHandler.post {
                        listeners?.onError(progressInfo.id, e)
                    }
                    // The exception is rethrown after the error is posted, so the caller still
                    // sees the failure.
                    throw e
                }

                if(progressInfo.contentLength == 0L){
                    progressInfo.contentLength = contentLength()
                }

                // The -1 end-of-stream marker is never added to the counts.
                totalBytes += if(bytesRead != -1L) bytesRead else 0
                eachBytes += if(bytesRead != -1L) bytesRead else 0

                // 判定节点，进行进度更新
                val now = SystemClock.elapsedRealtime()
                // Because lastRefreshTime starts at 0 and elapsedRealtime counts from boot, the
                // first read nearly always posts. After that, with refreshTime 150, a read at 1000
                // after a post at 900 posts only if the stream ended or is complete.
                if(now - lastRefreshTime >= refreshTime ||
                    bytesRead == -1L ||
                    totalBytes == progressInfo.contentLength){
                    var intervalTime = (now - lastRefreshTime)
                    // 在重置之前保存本次间隔内读取的字节数
                    val bytesSinceLastRefresh = eachBytes

                    // The post runs later on the handler's thread, so the interval count is copied
                    // first, because eachBytes is reset below.
                    uiHandler.post {
                        progressInfo.eachBytes = if(bytesSinceLastRefresh != -1L) bytesSinceLastRefresh else -1L
                        progressInfo.currentBytes = totalBytes
                        progressInfo.intervalTime = intervalTime
                        // finish needs both end of stream and a matching total, so it stays false
                        // when the length is unknown (-1).
                        progressInfo.finish = bytesRead == -1L && totalBytes == progressInfo.contentLength
                        listeners?.onProgress(progressInfo)
                    }

                    lastRefreshTime = now
                    eachBytes = 0L
                }

                return bytesRead
            }

        }
    }

}
