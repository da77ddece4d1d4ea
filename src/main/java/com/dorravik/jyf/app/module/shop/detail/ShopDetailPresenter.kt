/*
 * Loads a shop's details by uuid from ShopDetailModel and passes them to ShopDetailView, which
 * shows loading first and an error on failure.
 */
package com.dorravik.jyf.app.module.shop.detail

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe

class ShopDetailPresenter(val view: ShopDetailView): BasePresenter<ShopDetailView>(view) {
    private val mShopDetailModel by lazy { ShopDetailModel() }

    fun getShopDetail(uuid: String) {
        addDisposable(
            async(mShopDetailModel.getShopDetail(uuid)).doOnSubscribe {
                // showLoading runs when the stream is subscribed, before any result or error
                // arrives.
                view.showLoading()
            }.netSubscribe({
                view.showShopDetail(it.data)
            }, {
                view.showError(it)
            })
        )
    }
}
