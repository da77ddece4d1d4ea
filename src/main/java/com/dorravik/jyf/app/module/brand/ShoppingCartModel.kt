/*
 * Wraps the Retrofit IShoppingCartApi by building request bodies for cart adds and pick-order
 * actions. Each call returns its Flowable unsubscribed, leaving threading and error checks to
 * callers such as GoodDetailPresenter.
 */
package com.dorravik.jyf.app.module.brand

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IShoppingCartApi
import com.dorravik.jyf.app.entity.PickOrderMarkPickedReq
import com.dorravik.jyf.app.entity.PickOrderPickReq
import com.dorravik.jyf.app.entity.request.AddShoppingCartRequest
import io.reactivex.Flowable

class ShoppingCartModel {
    /**
     * Built once, when the model is constructed.
     */
    private val mShoppingCartApi: IShoppingCartApi = RetrofitServiceManager.create(IShoppingCartApi::class.java)

    /**
     * 添加商品
     */
    fun addInShoppingCart(request: AddShoppingCartRequest): Flowable<BaseResponse> {
        return mShoppingCartApi.addItem(request)
    }

    fun markPickedOrder(serialNo: String): Flowable<BaseResponse> {
        return mShoppingCartApi.markPickedOrder(PickOrderMarkPickedReq(serialNo))
    }

    fun pickOrder(serialNo: String,useAddress : Boolean): Flowable<BaseResponse> {
        return mShoppingCartApi.pickOrder(PickOrderPickReq(serialNo,useAddress))
    }

    fun deleteOrder(serialNo: String): Flowable<BaseResponse> {
        // Unlike the other calls, this passes the serial number directly instead of in a request
        // object.
        return mShoppingCartApi.deleteOrder(serialNo)
    }
}
