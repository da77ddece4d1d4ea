package com.dorravik.foundation.skeleton.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Lets the app adjust the shared OkHttp client and Retrofit before they are built.
 */
interface IRetrofitCustomer {
    /**
     * Both change the given builder in place and return nothing.
     */
    fun customOkhttpClient(builder: OkHttpClient.Builder)
    fun customRetrofit(builder: Retrofit.Builder)
}
