/*
 * Streams a GET of a caller-given URL with a Range header, so the body of the returned Call is
 * read as it arrives rather than buffered.
 */
package com.dorravik.jyf.app.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Streaming
import retrofit2.http.Url

interface IDownloadService {

    @Streaming
    @Headers("If-None-Match:\"\"")
    @GET
    fun download(@Url url: String, @Header("Range") range: String): Call<ResponseBody>

}
