/*
 * Wraps IRmaApi, created through RetrofitServiceManager. Each method packs its arguments into a
 * request entity and returns the API's Flowable without subscribing, so the caller chooses
 * threading and lifetime.
 */
package com.dorravik.jyf.app.module.home.mine.order.aftersales

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IRmaApi
import com.dorravik.jyf.app.entity.CanRmaSubmitReq
import com.dorravik.jyf.app.entity.CanRmaSubmitResp
import com.dorravik.jyf.app.entity.SubmitRmaReq
import com.dorravik.jyf.app.entity.SubmitRmaResp
import io.reactivex.Flowable

class RmaModel : BaseModel() {

    private val rmaApi: IRmaApi = RetrofitServiceManager.create(IRmaApi::class.java)

    fun canSubmitRma(tradeOrderNo: String, orderItemNos: List<String>): Flowable<CanRmaSubmitResp> {
        return rmaApi.canRmaSubmit(CanRmaSubmitReq(tradeOrderNo, orderItemNos))
    }

    fun submitRma( tradeOrderNo: String, orderItemNos: List<String>
                 , rmaType: String, reasonCode: String, comment: String
                 , shippingContact: String, shippingPhone: String, images: List<String>
    ): Flowable<SubmitRmaResp> {
        // Arguments go into SubmitRmaReq by position in declared order, so any change to the
        // entity's constructor order must be mirrored here.
        return rmaApi.submitRma(SubmitRmaReq(
                tradeOrderNo, orderItemNos, rmaType, reasonCode, comment
                , shippingContact, shippingPhone, images
        ))
    }

}
