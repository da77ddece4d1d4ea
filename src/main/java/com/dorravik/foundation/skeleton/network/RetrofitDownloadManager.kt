/*
 * Downloads a URL into a local file through a Retrofit instance built once in the object's
 * initializer, separate from the API client. Its OkHttp client uses 20-second timeouts, a disk
 * cache under cacheDir/retrofit_cache, and an interceptor that sets max-age 0 on each request.
 * download() calls IRetrofitDownload.downloadApk and composes DownloadFileFunction, which writes
 * the response body to the destination path on the IO scheduler.
 */
package com.dorravik.foundation.skeleton.network

import com.dorravik.foundation.base.Config
import com.dorravik.foundation.base.Foundation
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.functions.Function
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import org.reactivestreams.Publisher
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object RetrofitDownloadManager {
    private var DEFAULT_TIME_OUT = 20

    private var DEFAULT_READ_TIME_OUT = 20

    /**
     * Read only when the initializer builds the cache, so assigning it later does not change the
     * existing cache's size.
     */
    var cacheSize = 10 * 1024 * 1024L

    private val mRetrofit: Retrofit

    private var mDownloader: IRetrofitDownload? = null

    init {
        val okBuilder = OkHttpClient.Builder().apply {
            connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
            writeTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
            readTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
            cache(Cache(File(Foundation.getAppContext().cacheDir, "retrofit_cache"), cacheSize))
            addInterceptor(NoCacheInterceptor)
        }
        mRetrofit = Retrofit.Builder()
                .client(okBuilder.build())
                .baseUrl(HostConfig.getDownloadBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        mDownloader = mRetrofit.create(IRetrofitDownload::class.java)
    }

    fun download(url: String, destFilePath: String): Flowable<File>? {
        return mDownloader?.downloadApk(url)?.compose(DownloadFileFunction(destFilePath))
    }

    private class DownloadFileFunction(val destFilePath: String) : FlowableTransformer<ResponseBody, File> {
        override fun apply(upstream: Flowable<ResponseBody>): Publisher<File> {
            return upstream.map(Function {
                val file = File(destFilePath)
                // Any existing file is deleted first; with an empty body nothing is written, and
                // the returned File points to a path that does not exist.
                file.delete()
                file.parentFile.mkdirs()
                // For paths containing the image cache directory, a .nomedia file is created
                // beside the target so Android media scanning skips that folder.
                if (destFilePath.toString().contains(Config.EXTERNAL_DIRECTORY_CACHE_IMAGE)) {
                    val dir = File("${file.parent}${File.separator}.nomedia")
                    if (!dir.exists()) {
                        dir.createNewFile()
                    }
                }
                // bytes() reads the whole body into memory before anything is written.
                val byte = it.bytes()
                if (byte.isNotEmpty()) {
                    file.createNewFile()
                    file.writeBytes(byte)
                }
                file
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        }
    }

    private object NoCacheInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // With max-age 0 the cache cannot serve a stored response without checking with the
            // server.
            val cacheControl = CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build()
            val request = chain.request().newBuilder().cacheControl(cacheControl).build()
            return chain.proceed(request)
        }

    }

}
