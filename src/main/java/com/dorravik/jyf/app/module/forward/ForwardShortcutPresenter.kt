package com.dorravik.jyf.app.module.forward

import android.content.Context
import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.ILiveApi
import com.dorravik.jyf.app.database.db.UserDatabase
import com.dorravik.jyf.app.database.entity.Item
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.LiveBrand
import com.dorravik.jyf.app.module.brand.BrandGoodsFormatter
import com.dorravik.jyf.app.module.forward.imagecreator.MainPictureWithInfoLayout
import com.dorravik.jyf.app.module.forward.imagecreator.OnePictureWithInfoLayout
import com.dorravik.jyf.app.module.forward.imagecreator.PictureLayoutStrategy
import com.dorravik.jyf.app.module.onekeyforward.OnekeyForwardModel
import com.dorravik.jyf.app.utils.media.MultiPicEntity
import com.dorravik.jyf.app.utils.media.ShareEntity
import com.dorravik.jyf.app.utils.media.ShareStrategyType
import com.dorravik.share.ShareDialog
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/**
 * 快速转发: the brands on sale, the goods of the chosen one, and the forward of one goods item
 * with the saved picture setting and add-on price.
 */
class ForwardShortcutPresenter(view: IForwardView) : BasePresenter<IForwardView>(view) {

    companion object {
        /**
         * 最近打开的已开始的活动: the page starts at its brand
         */
        private var startedActivity: BrandCardVo? = null

        fun onBrandActivityStarted(activity: BrandCardVo?) {
            startedActivity = activity
        }
    }

    private val liveApi = RetrofitServiceManager.create(ILiveApi::class.java)

    private var selectBrand: LiveBrand? = null
    private var activityVo: BrandCardVo? = null
    private var selectGoods: BrandGoodsVo? = null

    /**
     * Set once a goods item was forwarded: coming back to the page shows the next one.
     */
    private var needJumpToNext = false

    fun fetchBrandsList() {
        ui.getCommonPage().showLoadingLayout()
        // Null when no started activity was opened.
        addDisposable(liveApi.getLiveBrandList(startedActivity?.brandUuid)
            .async()
            .netSubscribe({ resp ->
                val brands = resp.brandList.orEmpty()
                if (brands.isEmpty()) {
                    ui.showEmptyLayout()
                    return@netSubscribe
                }
                // indexOfFirst gives -1 when the started activity is not in the list. The list
                // then starts at the first brand.
                val startIndex = brands.indexOfFirst { it.activityUuid == startedActivity?.uuid }.coerceAtLeast(0)
                val cells = brands.mapIndexed { index, brand ->
                    ForwardBrandCell(brand, index == startIndex) { selected, position -> onBrandSelected(selected, position) }
                }
                ui.brandListChange(cells, startIndex)
                // Goods of the preselected brand load right away. No selection callback fires for
                // it.
                fetchGoods(brands[startIndex])
            }, { showError(it) }))
    }

    /**
     * @return false when the brand is already the chosen one
     */
    private fun onBrandSelected(brand: LiveBrand, position: Int): Boolean {
        // Tapping the chosen brand again does nothing, so its goods are not fetched again.
        if (brand == selectBrand) {
            return false
        }
        ui.brandSelected(position)
        fetchGoods(brand)
        return true
    }

    private fun fetchGoods(brand: LiveBrand) {
        // Set before the request. After a failed load, tapping the same brand again does not
        // retry.
        selectBrand = brand
        addDisposable(OnekeyForwardModel.forceRefresh(brand.activityUuid.orEmpty())
            .checkException()
            .async()
            .autoLoading(ui.viewDisplay)
            .subscribe({ data ->
                activityVo = data.activity
                val goods = data.list.orEmpty()
                // The first goods item counts as chosen until the pager reports another.
                selectGoods = goods.firstOrNull()
                // Cells are replaced before the empty check, so an empty brand also clears the old
                // goods.
                ui.goodsListChange(goods.map { ForwardGoodsCell(it, ui) })
                if (goods.isEmpty()) {
                    ui.showEmptyLayout()
                } else {
                    ui.showDataLayout()
                    ui.scrollToPosition(0)
                }
            }, {
                ui.disableForwardButton()
                showError(it)
            }))
    }

    private fun showError(throwable: Throwable?) {
        ui.getCommonPage().showErrorLayout(throwableToString(throwable), throwableToStringForRetry(throwable))
    }

    fun checkJumpToNext() {
        if (needJumpToNext) {
            needJumpToNext = false
            ui.scrollToNextPosition()
        }
    }

    fun onPageChange(cell: ForwardGoodsCell, position: Int) {
        selectGoods = cell.data
    }

    fun getSelectGoods(): BrandGoodsVo? = selectGoods

    fun getSelectGoodsId(): String? = selectGoods?.id

    /**
     * activityVo comes from the last goods load. Before that, the chosen brand's activity is used.
     */
    fun getSelectActivityId(): String? = activityVo?.uuid ?: selectBrand?.activityUuid

    fun isCurrentGoodsSoldOut(): Boolean = selectGoods?.isSoldout == true

    /**
     * 商品编号的后三位
     */
    fun goodsNumLast3(goods: BrandGoodsVo?): String = goods?.activityItemNo?.takeLast(3).orEmpty()

    /**
     * @return the index of the goods whose number ends in num (as a number: "7" finds "...007"), or -1
     */
    fun searchByLastThreeNum(items: List<ForwardGoodsCell>, num: String): Int {
        // Leading zeros don't matter: "07" and "7" both match "007". Input that is not a number
        // gives -1.
        val target = num.trim().toIntOrNull() ?: return -1
        // Numbers whose last three characters are not digits never match.
        return items.indexOfFirst { it.data.activityItemNo?.takeLast(3)?.toIntOrNull() == target }
    }

    /**
     * 转发当前商品: its pictures as the strategy lays them out, its description on the clipboard
     * and as the share text, the price with the saved add-on amount.
     */
    fun forwardSelectGoods(strategy: PictureShareStrategy) {
        // Nothing happens until both a goods item and its activity have loaded.
        val goods = selectGoods ?: return
        val activity = activityVo ?: return
        val context = ui.viewDisplay.context
        // The add-on amount is read at forward time, so a changed setting applies to the next
        // forward.
        val priceStr = BrandGoodsFormatter.formatAbsolutePrice(goods, ForwardDefaults.defaultAddAmount().toDouble())
        val images = ForwardUtil.getGoodsImages(goods,
            strategy == PictureShareStrategy.ONE_PICTURE_WITH_INFO,
            strategy == PictureShareStrategy.ALL_PICTURE_WITH_INFO,
            strategy == PictureShareStrategy.MAIN_PICTURE_WITH_INFO)
        // Declared first so the cancel callback can dispose the chain it is part of.
        var disposable: Disposable? = null
        // Pictures are scaled to at most 1000 wide at quality 100. Composing sits in map, before
        // async(), so it runs on the same thread as the downloads.
        disposable = ForwardUtil.resizePictures(images, 1000, 100)
            .map { paths -> sharePictures(context, goods, activity, priceStr, strategy, paths) }
            .async()
            .autoLoading(ui.viewDisplay, null, cancelCallBack = { disposable?.dispose() })
            .subscribe({ paths ->
                val text = goods.displayDescription.orEmpty()
                // The description goes to the clipboard as well as into the share text.
                ActivityUtils.copyText(text)
                ShareDialog(context, ShareStrategyType.MULTI_PIC, ShareEntity(
                    multiPicEntity = MultiPicEntity(context, paths, text)
                )).show()
                ForwardUtil.emitStatistics("forwardCnt" to 1, "forwardItemCnt" to 1)
                // Marked only after the share dialog opened. A failed download or compose marks
                // nothing.
                onForwarded(goods)
            }, ForwardImagesErrorLogger)
        addDisposable(disposable)
    }

    /**
     * ALL_PICTURE: the goods pictures; ALL_PICTURE_WITH_INFO: the pictures and one main picture
     * with the goods info; ONE_PICTURE_WITH_INFO and MAIN_PICTURE_WITH_INFO: one picture laid out
     * with the info.
     */
    private fun sharePictures(context: Context, goods: BrandGoodsVo, activity: BrandCardVo, priceStr: String,
                              strategy: PictureShareStrategy, paths: List<String>): List<String> {
        fun compose(pictures: List<String>, layout: PictureLayoutStrategy): String {
            // Throws when merging gives no file, which fails the whole forward into
            // ForwardImagesErrorLogger.
            return GoodsImagePuzzle.build(context, goods, activity, priceStr, layout) {
                picPaths = pictures
                imageMaxWidth = 1000
                quality = 80
            }.createMergeImage() ?: throw IllegalStateException("图片合成失败")
        }
        return when (strategy) {
            PictureShareStrategy.ONE_PICTURE_WITH_INFO -> listOf(compose(paths, OnePictureWithInfoLayout()))
            PictureShareStrategy.MAIN_PICTURE_WITH_INFO -> listOf(compose(paths, MainPictureWithInfoLayout()))
            // All pictures first, then one info picture made from the first of them.
            PictureShareStrategy.ALL_PICTURE_WITH_INFO -> paths + compose(paths.take(1), MainPictureWithInfoLayout())
            else -> paths
        }
    }

    /**
     * Marks the goods as forwarded on its own (its cell shows the mark) and moves on to the next
     * goods once the page is back.
     */
    private fun onForwarded(goods: BrandGoodsVo) {
        // Set before the database write, so the jump happens even if the write fails.
        needJumpToNext = true
        // The goods' own activity first, otherwise the page's.
        val activityId = goods.activityUuid ?: getSelectActivityId().orEmpty()
        addDisposable(Flowable.fromCallable {
            val itemDao = UserDatabase.getDatabase().itemDao()
            val now = System.currentTimeMillis()
            val increasePrice = ForwardDefaults.defaultAddAmount().toDouble()
            // An existing row keeps its other fields, and only the shared mark, add-on and update
            // time change. A new row gets now for both time values.
            itemDao.insertItem(itemDao.getItem(activityId, goods.id)?.copy(isSharedSingle = true, increasePrice = increasePrice, updateDate = now)
                ?: Item(goods.id.orEmpty(), activityId, goods.activityItemNo, true, false, increasePrice, now, now))
        }
            .async()
            .subscribe({}, { it.printStackTrace() }))
    }
}
