/*
 * Lets a cart cell ask for an item to be re-bought at an adapter position.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import com.dorravik.jyf.app.entity.CartItemVo

interface ICartRecycleCell{
    fun reBuy(adapterPos:Int, cartItem: CartItemVo)
}
