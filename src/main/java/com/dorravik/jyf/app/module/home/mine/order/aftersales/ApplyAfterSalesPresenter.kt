/*
 * Connects the after-sales application screen to image upload and RMA submission. Each call builds
 * an Rx stream, runs it through async() and autoLoading on the view's display, and registers it
 * with addDisposable. doUpload sends upload results either to the view as image URLs or to the
 * upload controller as progress. submitRma hands the returned RMA number back to the view.
 */
package com.dorravik.jyf.app.module.home.mine.order.aftersales

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.component.oss.ImageInfoEntity
import com.dorravik.foundation.component.oss.upload.RxImageUploadInfoBean
import com.dorravik.foundation.component.oss.upload.RxImageUploadModel
import com.dorravik.foundation.coreutil.imagesave.ImageUploadController
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.showToast

class ApplyAfterSalesPresenter(view: IApplyAfterSalesView) : BasePresenter<IApplyAfterSalesView>(view) {

    private val rmaModel = RmaModel()
    private val mImageUploadModel = RxImageUploadModel()
    /**
     * Lazy, so the controller and its use of ui are only created when upload progress first needs
     * showing.
     */
    private val mUploadController by lazy { ImageUploadController(ui) }

    fun doUpload(imageList: List<ImageInfoEntity>) {

        // Each emitted result is checked for success. A successful one gives the view its result
        // URLs, with null URLs dropped by mapNotNull: three results, one with a null url, show two
        // images.
        addDisposable(mImageUploadModel.uploadImages(imageList)
                .async()
                .autoLoading(ui.viewDisplay)
                .subscribe({ imageUploadResult: RxImageUploadInfoBean ->
                    when {
                        // Results before the last report the progress to the upload controller; a
                        // stream error goes to the toast below.
                        imageUploadResult.isSuccess -> ui.showUploadedImages(imageUploadResult.result.mapNotNull { it.url })
                        else -> mUploadController.handleImageUploadProgress(imageUploadResult.progress)
                    }
                }, {
                    // Upload failures end here as a toast and are not passed on to the view.
                    showToast(it.throwableToString())
                }))
    }

    fun submitRma(tradeOrderNo: String, orderItemNos: List<String>, rmaType: String, reasonCode: String, comment: String, shippingContact: String, shippingPhone: String, images: List<String>) {
        // netSubscribe gets only a success callback, so the view is told only the rmaNo of a
        // completed submission.
        addDisposable(rmaModel.submitRma(tradeOrderNo, orderItemNos, rmaType, reasonCode, comment, shippingContact, shippingPhone, images)
                 .async().autoLoading(ui.viewDisplay).netSubscribe({ resp ->
                    ui.onRmaSubmitted(resp.rmaNo)
                }))
    }

}
