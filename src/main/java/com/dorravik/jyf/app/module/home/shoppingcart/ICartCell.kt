package com.dorravik.jyf.app.module.home.shoppingcart

import com.dorravik.jyf.app.entity.CartItemVo
import com.dorravik.jyf.app.entity.CouponEntity

/**
 * What the cart's store, brand and item cells ask of the cart.
 */
interface ICartCell {

    /**
     * The items were checked or unchecked together (one item, a brand or a store).
     */
    fun onCheckedChange(check: Boolean, items: List<CartItemVo>)

    /**
     * adapterPos is the cell's position in the adapter, as CartUpdate carries it.
     */
    fun onEditComment(adapterPos: Int, comment: String, cartItem: CartItemVo)

    fun onRemoveItem(adapterPos: Int, cartItem: CartItemVo)

    /**
     * Called once a store coupon is taken; the cart reloads with it.
     */
    fun onCouponAcquired(coupon: CouponEntity)
}
