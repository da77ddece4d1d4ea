package com.dorravik.jyf.app.module.forward

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.CommonPageDelegate

/**
 * 快速转发页面
 */
interface IForwardView : BaseUi {

    fun getCommonPage(): CommonPageDelegate

    fun showDataLayout()

    fun showEmptyLayout()

    /**
     * @param startIndex 先选中的品牌
     */
    fun brandListChange(cellList: List<ForwardBrandCell>, startIndex: Int)

    fun brandSelected(position: Int)

    fun goodsListChange(cellList: List<ForwardGoodsCell>)

    fun scrollToPosition(position: Int)

    /**
     * 转发后回到页面时翻到下一个商品
     */
    fun scrollToNextPosition()

    /**
     * Called when loading a brand's goods fails, since there is nothing to forward.
     */
    fun disableForwardButton()

    fun finishUI()
}
