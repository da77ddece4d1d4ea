/*
 * Loads the shops the user follows through IShopApi and reports to the IFollowShopManageView given
 * at construction. The request is handed to addDisposable from BasePresenter. loadComplete runs on
 * both success and error before the outcome is delivered. After that, the view gets an empty page,
 * the list or the error.
 */
package com.dorravik.jyf.app.module.followmanage

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IShopApi
import com.dorravik.jyf.app.entity.request.EmptyRequest
import com.dorravik.jyf.app.module.followmanage.view.IFollowShopManageView

/**
 * 关注店铺管理presenter: 加载关注的店铺的presenter
 */
class FollowShopManagePresenter(val view: IFollowShopManageView) : BasePresenter<IFollowShopManageView>(view) {
    private val shopApi = RetrofitServiceManager.create(IShopApi::class.java)


    /**
     * 加载关注的店铺
     */
    fun getFollowShop() {
        this.addDisposable(
                shopApi.queryFollowShop(EmptyRequest()).async().checkException()
                        .doOnTerminate {
                            view.loadComplete()
                        }
                        .subscribe({
                            if (it.list.isNullOrEmpty()) {
                                view.showEmpty()
                            } else {
                                // The !! relies on the isNullOrEmpty check above having seen a
                                // non-null list; a null or empty list goes to showEmpty instead.
                                view.showList(it.list!!)
                            }
                        }, {
                            view.showError(it)
                        })
        )
    }

}
