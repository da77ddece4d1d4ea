/*
 * Extends the pre-order view contract with closing the page, showing a possibly null address, and
 * signalling that a refresh has finished.
 */
package com.dorravik.jyf.app.module.placeorder

import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.module.home.shoppingcart.preorder.IPreOrderView

interface IPlaceOrderView : IPreOrderView {
    fun closePage()
    fun updateAddress(addressVo: AddressVo?)
    fun refreshComplete()
}
