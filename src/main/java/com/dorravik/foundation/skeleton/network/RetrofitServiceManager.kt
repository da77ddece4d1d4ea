/*
 * Holds one lazily built Retrofit for API services, created under double-checked locking in
 * getMRetrofit and used by create(). createRetrofit starts from createOkBuilder, lets an optional
 * IRetrofitCustomer adjust both the OkHttp and Retrofit builders, adds body logging in debug
 * builds, and registers StringConverterFactory before Gson so it is offered each type first.
 */
package com.dorravik.foundation.skeleton.network

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.ActivityUtils
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitServiceManager {

    @Volatile
    private var __retrofit: Retrofit? = null

    private var retrofitCustomer: IRetrofitCustomer? = null

    fun setRetrofitCustomer(customer: IRetrofitCustomer?) {
        // The instance is rebuilt only if one already exists; otherwise the customer is applied at
        // first creation. Services created earlier keep using the old Retrofit.
        retrofitCustomer = customer
        synchronized(this) {
            if (__retrofit != null) {
                __retrofit = createRetrofit()
            }
        }
    }

    private fun getMRetrofit(): Retrofit {
        if (__retrofit == null) {
            synchronized(this) {
                if (__retrofit == null) {
                    __retrofit = createRetrofit()
                }
            }
        }

        return __retrofit!!
    }

    private fun createRetrofit(): Retrofit {
        val builder = createOkBuilder()
        L.d("retrofitCustomer:${retrofitCustomer}," +
                "isMainProcess:${ActivityUtils.isMainProcess(Foundation.getAppContext())}")
        retrofitCustomer?.customOkhttpClient(builder)
        if (Foundation.getAppContext().isDebug()) {
            // Added after the customer hook, so it logs requests as changed by every interceptor
            // added before it.
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        val retrofitBuilder = Retrofit.Builder()
            .client(builder.build())
            //retrofit 添加RxJava类型转换
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            //retrofit 添加gson类型转换
            .addConverterFactory(StringConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(HostConfig.getBaseUrl())
        retrofitCustomer?.customRetrofit(retrofitBuilder)
        return retrofitBuilder.build()
    }

    fun <T> create(service: Class<T>): T {
        return getMRetrofit().create(service)
    }
}
