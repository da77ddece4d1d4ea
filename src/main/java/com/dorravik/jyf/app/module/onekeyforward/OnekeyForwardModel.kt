/*
 * Merges every page of an activity's goods into one BrandListData by calling the goods API
 * synchronously inside one Flowable, so a subscriber receives a single combined result or a single
 * error.
 */
package com.dorravik.jyf.app.module.onekeyforward

import com.dorravik.foundation.base.Config
import com.dorravik.foundation.coreui.easylist.Pagination
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.ILiveApi
import com.dorravik.jyf.app.entity.ActivityGoodsRequestOrder
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.BrandListData
import io.reactivex.Flowable
import java.io.IOException

object OnekeyForwardModel {
  private val brandsApi = RetrofitServiceManager.create(ILiveApi::class.java)

  fun forceRefresh(activityId: String): Flowable<BrandListData<BrandGoodsVo>> {
    return Flowable.fromCallable {
      val data = BrandListData<BrandGoodsVo>().apply {
        list = mutableListOf()
        pagination = Pagination()
      }
      // Request page after page until the last one has been merged in
      do {
        // Each request asks for the page after the last merged one; a null body aborts the whole
        // load with an IOException, which becomes the Flowable's error.
        val list = brandsApi
          .getActivityGoodsOrderByNoSync(ActivityGoodsRequestOrder(activityId, Config.PAGE_SIZE, data.pagination.current + 1, ILiveApi.ACTIVITY_GOODS_TYPE_DETAIL))
          .execute().body() ?: throw IOException("No data returned for page ${data.pagination.current + 1}")
        list.let {
          data.list.addAll(it.list ?: mutableListOf())
          // Items accumulate, but pagination, activity, code and message are overwritten, so the
          // result carries those of the last page fetched.
          data.pagination = it.pagination
          data.activity = it.activity
          data.code = it.code
          data.message = it.message
        }
      } while (data.pagination != null && data.pagination.current < data.pagination.totalPage())
      return@fromCallable data
    }
  }
}
