package com.dorravik.jyf.app.group_goods.qrcode.upload

import com.dorravik.foundation.base.arch.BaseUi

interface IUploadVideoByQRCodeView : BaseUi {

    fun reportSuccess()

    /**
     * The scanned code is no longer valid
     */
    fun reportFailByQRCode()

    /**
     * Any other failure, with a message that may be null.
     */
    fun reportFail(message: String?)
}
