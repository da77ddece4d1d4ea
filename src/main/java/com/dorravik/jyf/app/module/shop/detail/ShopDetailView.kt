/*
 * Callbacks a shop detail screen implements to show loading, loaded data, or a failure.
 */
package com.dorravik.jyf.app.module.shop.detail

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.ShopDetailData

interface ShopDetailView : BaseUi {

    fun showLoading()

    fun showShopDetail(data: ShopDetailData?)

    fun showError(error: Throwable?)
}
