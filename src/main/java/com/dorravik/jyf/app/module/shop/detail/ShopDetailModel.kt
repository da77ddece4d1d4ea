/*
 * Fetches shop detail: it builds IShopApi once through RetrofitServiceManager, and getShopDetail
 * wraps the uuid in a ShopDetailRequest and returns the API's Flowable.
 */
package com.dorravik.jyf.app.module.shop.detail

import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IShopApi
import com.dorravik.jyf.app.entity.ShopDetailRequest
import com.dorravik.jyf.app.entity.ShopDetailRes
import io.reactivex.Flowable

class ShopDetailModel {

    private val shopApi: IShopApi = RetrofitServiceManager.create(IShopApi::class.java)

    fun getShopDetail(uuid: String): Flowable<ShopDetailRes> {
        return shopApi.shopDetail(ShopDetailRequest(uuid))
    }
}
