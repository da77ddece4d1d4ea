package com.dorravik.foundation.skeleton.network

import io.reactivex.Flowable
import io.reactivex.Maybe
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Downloads a file by its full URL.
 */
interface IRetrofitDownload {
    @Streaming
    @GET
    fun downloadApk(@Url url: String): Flowable<ResponseBody>

    @Streaming
    @GET
    fun downloadRetrofit(@Url url: String): Maybe<ResponseBody>
}
