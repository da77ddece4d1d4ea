/*
 * Builds the shared OkHttp client settings: 20-second connect and read timeouts, retry on
 * connection failure, and a pool keeping up to 5 idle connections for 60 seconds. When
 * Config.DEBUG_API is set, AssetMockInterceptor is added ahead of CommonInterceptor, so a matching
 * bundled JSON asset answers the call before CommonInterceptor or the network is reached.
 */
package com.dorravik.foundation.skeleton.network

import com.dorravik.foundation.base.Config
import com.dorravik.foundation.base.Foundation
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

fun createOkBuilder(): OkHttpClient.Builder {
    return OkHttpClient.Builder().apply {
        connectTimeout(20, TimeUnit.SECONDS)
        readTimeout(20, TimeUnit.SECONDS)
        retryOnConnectionFailure(true)
        connectionPool(ConnectionPool(5, 60, TimeUnit.SECONDS))
        if (Config.DEBUG_API) {
            addInterceptor(AssetMockInterceptor)
        }
        addInterceptor(CommonInterceptor)
    }
}

// Answers from a bundled asset named after the last path segment, when such an asset exists.
private object AssetMockInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val path = chain.request().url().encodedPath()
        // Example: encoded path "/api/user/info" gives "info.json"; a path ending in "/" gives
        // just ".json".
        val fileName = path.split("/").last() + ".json"
        // Only the root of the assets directory is listed, so assets inside subfolders never
        // match.
        if (Foundation.getAppContext().assets?.list("")?.contains(fileName) == true) {
            return Response.Builder()
                    .body(ResponseBody.create(MediaType.parse("application/json"), Foundation.getAppContext().assets.open(fileName).reader().readText()))
                    .code(200)
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .message("ok")
                    .build()
        }
        return chain.proceed(chain.request())
    }

}
