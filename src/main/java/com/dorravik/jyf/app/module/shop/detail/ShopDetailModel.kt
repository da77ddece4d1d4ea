package com.dorravik.jyf.app.module.shop.detail

import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.ShopApi
import com.dorravik.jyf.app.entity.ShopDetailRequest
import com.dorravik.jyf.app.entity.ShopDetailRes
import io.reactivex.Flowable

class ShopDetailModel {

    private val shopApi: ShopApi = RetrofitServiceManager.create(ShopApi::class.java)

    /**
     * Wraps uuid in ShopDetailRequest; an empty uuid is passed through unchanged.
     */
    fun getShopDetail(uuid: String): Flowable<ShopDetailRes> {
        return shopApi.shopDetail(shopDetailRequest = ShopDetailRequest(uuid))
    }
}
