/*
 * Sends a video report through the model and routes the response to one of three view callbacks:
 * success, invalid QR code, or failure with a message. Both public methods share one private
 * pipeline; the delivery variant passes a null QR code plus the activity id. Each subscription is
 * registered with addDisposable and wrapped with autoLoading on the view's display.
 */
package com.dorravik.jyf.app.group_goods.qrcode.upload

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import io.reactivex.Flowable
import io.reactivex.functions.Consumer

class UploadVideoByQRCodePresenter(view: IUploadVideoByQRCodeView) : BasePresenter<IUploadVideoByQRCodeView>(view) {

    /**
     * Created on first use without locking, so it should first be touched from a single thread.
     */
    private val mModel by lazy(LazyThreadSafetyMode.NONE) { UploadVideoByQRCodeModel() }

    fun reportVideo(qrCode: String, mediaId: String) {
        report(mModel.reportVideo(qrCode, mediaId))
    }

    /**
     * Reports a delivery video of the activity [activityUuid]
     */
    fun reportDeliverVideo(activityUuid: String, mediaId: String) {
        report(mModel.reportVideo(null, mediaId, activityUuid))
    }

    private fun report(request: Flowable<BaseResponse>) {
        addDisposable(request.async()
            .autoLoading(ui.viewDisplay)
            .subscribe(Consumer<BaseResponse> { t ->
                when {
                    t.isSuccess() -> {
                        ui.reportSuccess()
                    }
                    // Success is checked first, so only a non-success response whose code equals
                    // QRCODE_INVALID lands here.
                    t.code == QRCODE_INVALID -> {
                        ui.reportFailByQRCode()
                    }
                    else -> {
                        ui.reportFail(t.message)
                    }
                }
            }, Consumer<Throwable> { t ->
                ui.reportFail(t.message)
            }))
    }

    companion object {

        const val QRCODE_INVALID = "QRCODE_INVALID"
    }


}
