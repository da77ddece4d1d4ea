/*
 * Resizes the images chosen for an activity's goods, then copies the optional text and opens a
 * multi-picture share dialog with the resized paths and that text. A null text becomes an empty
 * string in both places. Errors go to ForwardImagesErrorLogger, and only a successful emission
 * sends the forward count statistic.
 */
package com.dorravik.jyf.app.module.forward

import android.content.Context
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.jyf.app.module.brand.GoodsImageSelector
import com.dorravik.jyf.app.utils.media.MultiPicEntity
import com.dorravik.jyf.app.utils.media.ShareEntity
import com.dorravik.jyf.app.utils.media.ShareStrategyType
import com.dorravik.share.ShareDialog
import io.reactivex.disposables.Disposable

internal class ForwardImagesAction(
        private val activityId: String,
        private val goodsList: List<String>,
        private val delegate: ViewDisplayDelegate,
        private val text: String?,
        private val context: Context,
        private val manager: DisposableManager
) : () -> Unit {
    override fun invoke() {
        forwardImages()
    }

    private fun forwardImages() {
        // Declared first so the cancel callback can dispose the subscription that the assignment
        // below stores.
        var disposable: Disposable? = null
        disposable = ForwardUtil.resizePictures(GoodsImageSelector.chooseActivityImage(activityId, goodsList), 1000, 70)
            .async()
            .autoLoading(delegate, "", cancelCallBack = { disposable?.dispose() })
            .subscribe(
                {
                    ActivityUtils.copyText(text ?: "")
                    ShareDialog(context, ShareStrategyType.MULTI_PIC, ShareEntity(
                        multiPicEntity = MultiPicEntity(context, it, text ?: "")
                    )).show()

                    ForwardUtil.emitStatistics("forwardCnt" to 1)
                },
                ForwardImagesErrorLogger
            )
        // Hands the subscription to the manager as well as to the loading cancel callback.
        manager.addDisposable(disposable)
    }
}
