/*
 * Declares one GET call with no parameters, whose Flowable emits the common config response.
 */
package com.dorravik.jyf.app.api

import com.dorravik.jyf.app.entity.GetCommonConfigResponse
import io.reactivex.Flowable
import retrofit2.http.GET

interface IConfigApi {

    /**
     * v2的接口。
     */
    @GET("v2/ecommerce/app/common/config")
    fun requestConfig(): Flowable<GetCommonConfigResponse>
}
