package com.dorravik.jyf.app.module.goods.detail

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.ItemByNoRes

/**
 * 商品详情页
 */
interface ItemDetailView : BaseUi {

    /**
     * Receives the goods detail the page is built from.
     */
    fun onLoadGoodsDetail(itemByNoRes: ItemByNoRes)

    /**
     * 商品已下架或活动已结束，页面无法继续
     */
    fun showActivityFinish(message: String)

    fun showError(t: Throwable)

    fun refreshComplete()
}
