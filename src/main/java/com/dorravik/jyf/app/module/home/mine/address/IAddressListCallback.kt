package com.dorravik.jyf.app.module.home.mine.address

import com.dorravik.jyf.app.entity.AddressVo

/**
 * 选择收货地址列表：当前选中的地址，以及选中一个地址
 */
interface IAddressListCallback {
    /**
     * Null when nothing was selected on opening, or after the selected address was deleted.
     */
    val selectedAddress: AddressVo?

    fun onAddressSelected(addressVo: AddressVo)
}
