/*
 * Success handler for the cart count request. It passes itemCount to RedNumManager, and a null
 * itemCount becomes -1, which noticeResult ignores.
 */
package com.dorravik.jyf.app.manager

import com.dorravik.jyf.app.entity.ShoppingCartNumVo
import io.reactivex.functions.Consumer

/**
 * 购物车数量
 */
internal object ShoppingCartNumConsumer : Consumer<ShoppingCartNumVo> {
    override fun accept(t: ShoppingCartNumVo) {
        updateShoppingCartNum(t)
    }

    private fun updateShoppingCartNum(shoppingCartNumVo: ShoppingCartNumVo) {
        RedNumManager.noticeResult(RedNumManager.SHOPPING_CART_NUM, shoppingCartNumVo.itemCount ?: -1)
    }
}
