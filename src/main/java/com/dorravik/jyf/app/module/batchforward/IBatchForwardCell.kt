package com.dorravik.jyf.app.module.batchforward

import com.dorravik.jyf.app.entity.BrandGoodsVo

/**
 * 批量分享的商品行向页面询问和报告勾选状态
 */
interface IBatchForwardCell {

    /**
     * 该商品是否已经批量转发过
     */
    fun isForwarded(activityId: String, itemId: String): Boolean

    /**
     * 是否已勾选到上限
     */
    fun isMaxSelected(): Boolean

    /**
     * 活动是否已开始
     */
    fun isOnSale(): Boolean

    fun isSelected(goods: BrandGoodsVo): Boolean

    /**
     * A row reports here when its checkbox is toggled. checked is the new state.
     */
    fun onSelectChanged(goods: BrandGoodsVo, checked: Boolean)
}
