package com.dorravik.jyf.app.module.home.mine.address

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.ResolvedAddress
import com.dorravik.jyf.app.entity.SaveAddressReq

/**
 * 新建/编辑地址
 */
interface IEditAddressView : BaseUi {
    fun saveAddressSuccess(saveAddressReq: SaveAddressReq)

    /**
     * The throwable may be null.
     */
    fun saveAddressFail(t: Throwable?)

    /**
     * 智能识别出的地址
     */
    fun showResolvedAddress(resolvedAddress: ResolvedAddress)

    /**
     * The message may be null.
     */
    fun handleResolveError(msg: String?)
}
