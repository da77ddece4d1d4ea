/*
 * Builds the order API service once per model instance and returns its Flowable unchanged, leaving
 * threading and subscription to the caller.
 */
package com.dorravik.jyf.app.module.home.mine.order.track

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IOrderApi
import com.dorravik.jyf.app.entity.LogisticDetailReq
import com.dorravik.jyf.app.entity.LogisticDetailResp

import io.reactivex.Flowable

class LogisticModel : BaseModel() {

    private var mOrderApi = RetrofitServiceManager.create(IOrderApi::class.java)

    fun logisticDetail(req: LogisticDetailReq): Flowable<LogisticDetailResp> {
        return mOrderApi.logisticDetail(req)
    }


}
