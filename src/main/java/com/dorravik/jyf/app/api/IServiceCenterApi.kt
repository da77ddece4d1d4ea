/*
 * Declares one parameterless Retrofit GET that fetches the customer-service configuration as
 * ServiceCenterRes.
 */
package com.dorravik.jyf.app.api

import com.dorravik.jyf.app.entity.ServiceCenterRes
import io.reactivex.Flowable
import retrofit2.http.GET

interface IServiceCenterApi {

    @GET("v2/ecommerce/app/customerService/config")
    fun requestCustomerServiceConfig(): Flowable<ServiceCenterRes>

}
