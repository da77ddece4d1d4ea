/*
 * Declares two Retrofit POST calls for account data; each serializes its request object as the
 * body and returns a Flowable that runs the request when subscribed and emits the parsed response.
 */
package com.dorravik.jyf.app.api

import com.dorravik.jyf.app.entity.AccountInfoReq
import com.dorravik.jyf.app.entity.AccountInfoResp
import com.dorravik.jyf.app.entity.FundInfoResp
import com.dorravik.jyf.app.entity.FundReq
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

interface IAccountApi {

    @POST("ecommerce/account/queryAccountInfo")
    fun getAccountInfo(@Body accountInfoReq: AccountInfoReq): Flowable<AccountInfoResp>

    @POST("ecommerce/account/app/funds/count")
    fun getFundInfo(@Body fundReq: FundReq): Flowable<FundInfoResp>

}
