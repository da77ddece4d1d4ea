package com.dorravik.jyf.app.module.followmanage.view

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.ShopItemEntity

/**
 * 我关注的店铺
 */
interface IFollowShopManageView : BaseUi {

    fun showList(list: List<ShopItemEntity>)

    fun showEmpty()

    fun showError(t: Throwable)

    fun loadComplete()
}
