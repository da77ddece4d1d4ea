package com.dorravik.foundation.skeleton.network

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.TokenException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs every request with the user's token, and reports a refused token (HTTP 401) to the app.
 */
object CommonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = Foundation.getAppContext().getToken()
        val request = chain.request().newBuilder().apply {
            // An empty token sends no Authorization header at all.
            if (token.isNotEmpty()) header("Authorization", "Bearer $token")
        }.build()
        val response = chain.proceed(request)
        if (response.code() == 401) {
            val msg = response.message()
            // Closed here, since the caller never receives this response.
            response.close()
            Foundation.getAppContext().onResponse401(msg)
            // Thrown so the call ends in an error instead of handing on the 401 body.
            throw TokenException(msg)
        }
        return response
    }
}
