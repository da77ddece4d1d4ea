/*
 * Loads the user's followed brands and unfollows single brands through IBrandApi. Each request is
 * handed to addDisposable from BasePresenter. Loading reports back through the view's
 * loadComplete, showEmpty, showList and showError methods. Unfollowing does not touch the view and
 * passes its outcome to the two cancel-follow consumers.
 */
package com.dorravik.jyf.app.module.followmanage

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IBrandApi
import com.dorravik.jyf.app.entity.SupplierFollowedBrandDetailEntity
import com.dorravik.jyf.app.entity.request.EmptyRequest
import com.dorravik.jyf.app.entity.request.SupplierUnfollowReq
import com.dorravik.jyf.app.module.followmanage.view.IFollowBrandManageView

/**
 * 关注品牌管理presenter: 加载关注的品牌的presenter
 */
class FollowBrandManagePresenter(val view: IFollowBrandManageView) : BasePresenter<IFollowBrandManageView>(view) {
    private val brandApi = RetrofitServiceManager.create(IBrandApi::class.java)


    /**
     * 加载关注的品牌


     */
    fun getFollowBrand() {
        this.addDisposable(
                brandApi.getMineFocusBrands(EmptyRequest()).async().checkException()
                        .doOnTerminate {
                            view.loadComplete()
                        }
                        .subscribe({
                            // A null list and an empty list both lead to the empty page.
                            if (it.list.isNullOrEmpty()) {
                                view.showEmpty()
                            } else {
                                view.showList(it.list)
                            }
                        }, {
                            view.showError(it)
                        })
        )
    }

    /**
     * 删除关注的品牌
     * @param item
     */
    fun removeFocusBrandItem(item: SupplierFollowedBrandDetailEntity) {
        this.addDisposable(
                brandApi.unFollow(SupplierUnfollowReq(item.brandId)).async().checkException()
                        .subscribe(CancelFollowSuccessConsumer, CancelFollowErrorConsumer)
        )
    }

}
