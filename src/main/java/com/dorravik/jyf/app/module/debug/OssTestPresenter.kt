/*
 * Uploads local images for the debug OSS test screen and routes each upload emission back to the
 * view. A success hands the image list to the view, and any other emission passes its progress to
 * an image upload controller. Errors are shown as a toast of their debug text. The subscription is
 * registered through addDisposable on the base presenter.
 */
package com.dorravik.jyf.app.module.debug

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.component.oss.ImageInfoEntity
import com.dorravik.foundation.component.oss.upload.RxImageUploadInfoBean
import com.dorravik.foundation.component.oss.upload.RxImageUploadModel
import com.dorravik.foundation.coreutil.imagesave.ImageUploadController
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.toDebugString
import com.dorravik.foundation.coreutil.ui.showToast
import io.reactivex.functions.Consumer

class OssTestPresenter(private val ossView: IOssTestView):BasePresenter<IOssTestView>(ossView) {

    private val mImageUploadModel: RxImageUploadModel = RxImageUploadModel()

    /**
     * Created only when the first progress emission arrives.
     */
    private val mUploadController by lazy { ImageUploadController(ossView) }


    /**
     * 上传图片
     *
     * @param imageList 本地图片地址
     */
    fun doUpload(imageList: List<ImageInfoEntity>) {
        // The stream runs through the async and autoLoading helpers, with loading display tied to
        // the view.
        addDisposable(mImageUploadModel.uploadImages(imageList).async().autoLoading(ossView.viewDisplay).subscribe(
                Consumer{ result: RxImageUploadInfoBean ->
                    if (result.isSuccess) {
                        showToast("")
                        ossView.handleResult(result.result)
                    } else {
                        mUploadController.handleImageUploadProgress(result.progress)
                    }
                },
                ErrorConsumer))
    }

    /**
     * One shared, stateless error handler used by every upload.
     */
    private object ErrorConsumer: Consumer<Throwable> {

        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(e: Throwable) {
            showToast(e.toDebugString())
        }

    }

}
