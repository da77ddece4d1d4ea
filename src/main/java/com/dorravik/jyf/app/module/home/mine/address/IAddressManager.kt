package com.dorravik.jyf.app.module.home.mine.address

import com.dorravik.jyf.app.entity.AddressVo

/**
 * 地址管理列表的操作，由地址管理页实现
 */
interface IAddressManager {
    /**
     * The cell is passed so the page can update that row; vo may be null.
     */
    fun resetDefaultAddress(addressManagerCell: AddressManagerCell, vo: AddressVo?)

    /**
     * vo may be null, so the implementation must handle a cell without an address.
     */
    fun deleteAddress(addressManagerCell: AddressManagerCell, vo: AddressVo?)
}
