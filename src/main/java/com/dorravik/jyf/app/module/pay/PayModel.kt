/*
 * Wraps the payment API. One Retrofit-created IPayApi service backs two Flowable calls, one that
 * submits an order payment and one that queries its status, both keyed by unionPayNo and payType.
 */
package com.dorravik.jyf.app.module.pay

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IPayApi
import com.dorravik.jyf.app.entity.OrderPayReq
import com.dorravik.jyf.app.entity.OrderPayResp
import com.dorravik.jyf.app.entity.PayStatusResp
import io.reactivex.Flowable

class PayModel : BaseModel() {

    private val payApi = RetrofitServiceManager.create(IPayApi::class.java)

    fun pay(unionPayNo: String, payType: String): Flowable<OrderPayResp> {
        // The two arguments are packed into a request body here, whereas payStatus passes them as
        // separate parameters.
        return payApi.pay(OrderPayReq(unionPayNo, payType))
    }

    fun payStatus(unionPayNo: String, payType: String): Flowable<PayStatusResp> {
        return payApi.payStatus(unionPayNo, payType)
    }

}
