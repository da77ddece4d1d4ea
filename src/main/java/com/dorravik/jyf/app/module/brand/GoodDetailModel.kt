/*
 * Fetches one item's detail through the activity item API and returns it as a Flowable after
 * checkException.
 */
package com.dorravik.jyf.app.module.brand

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.entity.ItemByNoRequest
import com.dorravik.jyf.app.entity.ItemByNoRes
import com.dorravik.jyf.app.module.search.IActivityItemApi
import io.reactivex.Flowable

class GoodDetailModel : BaseModel() {
    private val mGoodApi = RetrofitServiceManager.create(IActivityItemApi::class.java)

    fun getGoodDetail(id: String, activityId: String): Flowable<ItemByNoRes> {
        // Looks the item up by item and activity ids only, with no store uuid sent.
        return mGoodApi.fetchItemByNo(ItemByNoRequest(storeUuid = null, itemId = id, activityUuid = activityId)).checkException()
    }
}
