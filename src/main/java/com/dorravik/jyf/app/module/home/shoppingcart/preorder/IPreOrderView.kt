/*
 * Callbacks a pre-order screen receives: the page data with its noItem list, a settle result, a
 * cart item that was not found, and an invalid discount amount.
 */
package com.dorravik.jyf.app.module.home.shoppingcart.preorder

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.PreOrderRes
import com.dorravik.jyf.app.entity.SettleResp

interface IPreOrderView : BaseUi {

    fun onPreOrderPage(preOrderRes: PreOrderRes, noItem: List<String>)
    fun onSettled(it: SettleResp)
    fun cartItemNotFound(message: String?)
    fun invalidDiscountAmount()
}
