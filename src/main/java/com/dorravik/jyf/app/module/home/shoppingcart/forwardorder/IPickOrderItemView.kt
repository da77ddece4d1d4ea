/*
 * Callbacks a pick-order item screen gets after a delete, pick or mark-picked request succeeds.
 */
package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import com.dorravik.foundation.base.arch.BaseUi

interface IPickOrderItemView : BaseUi {
    fun pickOrderSuccess(useAddress: Boolean)
    fun deleteOrderSuccess()
    fun markPickedOrderSuccess()
}
