package com.dorravik.jyf.app.module.forward

import com.dorravik.foundation.coreui.crypto.Md5Util
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.os.BitmapUtils
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.module.brand.GoodsImageSelector
import com.dorravik.jyf.app.utils.DownloadPathUtil
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * 转发用的图片和统计
 */
object ForwardUtil {

    /**
     * Created on first use.
     */
    private val forwardApi by lazy { RetrofitServiceManager.create(IForwardApi::class.java) }

    /**
     * 一个商品要转发的图片: only the main picture, or the pictures GoodsImageSelector chooses
     */
    fun getGoodsImages(goods: BrandGoodsVo, isMergePic: Boolean, isForwardWithInfo: Boolean, isMainPic: Boolean): List<String> {
        if (isMainPic) {
            // Empty when the goods has no main picture.
            return listOfNotNull(goods.mainImage())
        }
        return GoodsImageSelector.chooseImage(goods.itemImages, isMergePic, isForwardWithInfo)
    }

    /**
     * Downloads the pictures (a cached copy is used when there is one), scales each to at most
     * maxWidth and saves it at quality. Emits the local paths, in the order of the urls.
     */
    fun resizePictures(urls: List<String>, maxWidth: Int, quality: Int): Flowable<List<String>> {
        // concatMap handles one url at a time and keeps their order.
        return Flowable.fromIterable(urls)
            .concatMap { url ->
                Flowable.just(url)
                    .filter(CachedFileMissingFilter)
                    .flatMap(DownloadImageMapper)
                    .switchIfEmpty(Flowable.just(File(DownloadPathUtil.createCacheImagePath(url))))
                    .map { resize(url, it, maxWidth, quality) }
            }
            .toList()
            .toFlowable()
    }

    private fun resize(url: String, file: File, maxWidth: Int, quality: Int): String {
        val bitmap = BitmapUtils.loadScaledBitmap(file.absolutePath, maxWidth, false) ?: throw IllegalStateException("图片解码失败:$url")
        // The file name hashes url, width and quality. The same inputs overwrite the same file,
        // and a different size or quality gets its own file.
        val path = DownloadPathUtil.generatePath(Md5Util.md5("$url$maxWidth$quality"))
        BitmapSaver.save(path, bitmap, quality)
        return path
    }

    /**
     * 上报转发次数, e.g. "forwardCnt" to 1; failures are ignored
     */
    fun emitStatistics(vararg counts: Pair<String, Int>) {
        // Each count is its own request on the io scheduler, and its errors are swallowed.
        counts.forEach { (code, value) ->
            forwardApi.forwardStatistics(code, value)
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        }
    }
}
