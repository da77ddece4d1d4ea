package com.dorravik.jyf.app.group_goods.qrcode.upload

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import io.reactivex.functions.Consumer

class UploadVideoByQRCodePresenter(view: IUploadVideoByQRCodeView) : BasePresenter<IUploadVideoByQRCodeView>(view) {

    private val mModel by lazy(LazyThreadSafetyMode.NONE) { UploadVideoByQRCodeModel() }

    fun reportVideo(qrCode: String, mediaId: String) {
        // The subscription is registered with the presenter so it can be disposed with it, and the
        // loading indicator on viewDisplay follows the request.
        addDisposable(async(mModel.reportVideo(qrCode, mediaId))
            .autoLoading(ui.viewDisplay)
            .subscribe(Consumer<BaseResponse> { t ->
                when {
                    t.isSuccess() -> {
                        ui.showReportSuccess()
                    }
                    // A response with this code shows a dedicated invalid-code message instead of
                    // the generic error.
                    t.code == QRCODE_INVALID -> {
                        ui.showQrCodeInvalid()
                    }
                    else -> {
                        // Any other failed response, and any thrown error, shows its message
                        // through showError.
                        ui.showError(t.message)
                    }
                }
            }, Consumer<Throwable> { t ->
                ui.showError(t.message)
            }))
    }

    companion object {

        const val QRCODE_INVALID = "QRCODE_INVALID"
    }


}
