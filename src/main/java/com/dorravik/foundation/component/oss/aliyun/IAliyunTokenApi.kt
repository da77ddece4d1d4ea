/*
 * Retrofit API whose @Url parameter lets each call pass the full token endpoint.
 */
package com.dorravik.foundation.component.oss.aliyun

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface IAliyunTokenApi {

    @GET
    fun getSTSToken(@Url url: String): Call<AliyunStsResponse>
}
