/*
 * Builds one merged share image per goods item and opens a single multi-picture share dialog with
 * all of them. Each item's pictures are resized, priced from the activity's increase settings and
 * merged with the card data in a layout chosen by the share strategy. Items run in sequence
 * through concat and their paths collect in a list. The dialog, statistics and onComplete run only
 * on completion; an error ends the chain without them.
 */
package com.dorravik.jyf.app.module.forward

import android.content.Context
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.jyf.app.database.entity.Activity
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.module.batchforward.ActivityAddPriceTypeEnum
import com.dorravik.jyf.app.module.brand.BrandGoodsFormatter
import com.dorravik.jyf.app.module.forward.imagecreator.MainPictureWithInfoLayout
import com.dorravik.jyf.app.module.forward.imagecreator.OnePictureWithInfoLayout
import com.dorravik.jyf.app.utils.media.MultiPicEntity
import com.dorravik.jyf.app.utils.media.ShareEntity
import com.dorravik.jyf.app.utils.media.ShareStrategyType
import com.dorravik.share.ShareDialog
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

internal class ForwardBatchAction(
        private val goods: List<BrandGoodsVo>,
        private val shareStrategy: PictureShareStrategy,
        private val activity: Activity,
        private val context: Context,
        private val cardVo: BrandCardVo,
        private val delegate: ViewDisplayDelegate,
        private val onComplete: () -> Unit
) : () -> Unit {
    override fun invoke() {
        forwardBatch()
    }

    private fun forwardBatch() {
        val flowables: ArrayList<Flowable<String?>> = ArrayList(goods.size)
        for (goodsVo: BrandGoodsVo in goods) {
            // The two flags are passed to getGoodsImages; other strategies pass false for both,
            // and the third argument is always false.
            val isOracle = shareStrategy == PictureShareStrategy.ONE_PICTURE_WITH_INFO
            val isTriple = shareStrategy == PictureShareStrategy.MAIN_PICTURE_WITH_INFO
            val singleFlowable = ForwardUtil.resizePictures(ForwardUtil.getGoodsImages(goodsVo, isOracle, false, isTriple), 1000, 100)
                .map { picPaths ->
                    val customPrice = if (activity.increaseType == ActivityAddPriceTypeEnum.custom.name) {
                        BrandGoodsFormatter.formatPercentPrice(goodsVo, activity.increasePrice!! / 100.0)
                    } else if (activity.increaseType == ActivityAddPriceTypeEnum.custom_absolute.name) {
                        BrandGoodsFormatter.formatAbsolutePrice(goodsVo, activity.increasePrice!!)
                    } else {
                        BrandGoodsFormatter.formatAbsolutePrice(goodsVo, 0.0)
                    }

                    // Only MAIN_PICTURE_WITH_INFO gets the main-picture layout; every other
                    // strategy, including ONE_PICTURE_WITH_INFO, uses the one-picture layout.
                    val imageParam = when (shareStrategy) {
                        PictureShareStrategy.MAIN_PICTURE_WITH_INFO -> {
                            GoodsImagePuzzle.build(context, goodsVo, cardVo, customPrice, MainPictureWithInfoLayout()) {
                                this.picPaths = picPaths
                                imageMaxWidth = 1000
                                quality = 80
                            }.createMergeImage()
                        }
                        else -> {
                            GoodsImagePuzzle.build(context, goodsVo, cardVo, customPrice, OnePictureWithInfoLayout()) {
                                this.picPaths = picPaths
                                imageMaxWidth = 1000
                                quality = 80
                            }.createMergeImage()
                        }
                    }
                    imageParam
                }
            flowables.add(singleFlowable)
        }

        // Declared before the chain so the cancel callback reads the variable when cancel fires,
        // after subscribe has assigned it.
        var disposable: Disposable? = null
        val picPaths = arrayListOf<String>()

        // concat subscribes to each item only after the previous one completes, so picPaths keeps
        // goods order; an empty goods list completes at once with an empty list.
        disposable = (Flowable.concat(flowables)).async()
            .autoLoading(delegate, null, cancelCallBack = { disposable?.dispose() })
            .subscribe(
                {
                    // A null path throws, and the lambda subscriber routes that to
                    // BatchForwardErrorLogger, so the dialog is skipped.
                    requireNotNull(it) { "图片合成失败" }
                    picPaths.add(it)
                },
                BatchForwardErrorLogger,
                {
                    ActivityUtils.copyText("")
                    ShareDialog(context, ShareStrategyType.MULTI_PIC,
                        ShareEntity(
                            multiPicEntity = MultiPicEntity(context, picPaths)
                        )
                    ).show()
                    ForwardUtil.emitStatistics("forwardCnt" to 1, "forwardItemCnt" to goods.size)
                    onComplete.invoke()
                }
            )
    }
}
