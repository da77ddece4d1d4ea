package com.dorravik.jyf.app.module.brand

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.BrandGoodsVo

/**
 * 商品：加入购物车，重新拉取的详情，是否可转发
 */
interface IGoodDetailView : BaseUi {

    fun showGoodDetail(item: BrandGoodsVo, memberLevel: String?)

    fun onAddToCartSuccess(skuId: String)

    fun onSkuOutOfStock()

    fun onAddCartRejected()

    /**
     * When enabled is true, BrandGoodsCell shows its forwarded badge.
     */
    fun setForwardEnabled(enabled: Boolean)
}
