/*
 * Retrofit interface whose one call POSTs an ItemByNoRequest body to v2/activity/es/item and emits
 * the ItemByNoRes reply as an RxJava Flowable.
 */
package com.dorravik.jyf.app.module.search

import com.dorravik.jyf.app.entity.ItemByNoRequest
import com.dorravik.jyf.app.entity.ItemByNoRes
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

interface IActivityItemApi {
    @POST("v2/activity/es/item")
    fun fetchItemByNo(@Body requestBody: ItemByNoRequest): Flowable<ItemByNoRes>
}
