package com.dorravik.jyf.app.module.shop.list

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.ShopItemEntity

/**
 * 小店列表
 */
interface IShop : BaseUi {

    /**
     * Only called with a non-empty list; an empty one goes to showEmpty.
     */
    fun showShopList(list: List<ShopItemEntity>)

    fun showEmpty()

    fun showError(it: Throwable?)

    fun loadComplete()
}
