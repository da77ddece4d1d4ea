package com.dorravik.jyf.app.module.shop.list

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IShopApi
import com.dorravik.jyf.app.entity.RecommendShopListReq
import com.dorravik.jyf.app.entity.request.EmptyRequest
import com.dorravik.jyf.app.entity.response.ShopListResponse
import io.reactivex.Flowable

/**
 * 加载小店列表：全部小店，或推荐小店（可按店名筛选）
 */
class ShopPresenter(private val view: IShop) : BasePresenter<IShop>(view) {

    private val shopApi = RetrofitServiceManager.create(IShopApi::class.java)

    /**
     * 全部小店
     */
    fun loadData() {
        load(shopApi.queryAllShop(EmptyRequest()))
    }

    /**
     * 推荐小店
     * @param type 列表类型
     * @param storeName 店名，为空时不筛选
     */
    fun loadList(type: String, storeName: String) {
        load(shopApi.queryRecommendShop(RecommendShopListReq(type, storeName)))
    }

    /**
     * doOnTerminate runs before the error reaches showError, and after the list is shown on
     * success. A disposed request never calls loadComplete.
     */
    private fun load(request: Flowable<ShopListResponse>) {
        // The refresh indicator stops whether the request succeeded or failed.
        addDisposable(request.async().checkException()
                .doOnTerminate { view.loadComplete() }
                .subscribe({
                    // A null list is treated the same as an empty one.
                    if (it.list.isNullOrEmpty()) {
                        view.showEmpty()
                    } else {
                        view.showShopList(it.list)
                    }
                }, {
                    view.showError(it)
                }))
    }
}
