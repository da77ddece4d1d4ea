/*
 * Prepares and binds the item list for a media grid. sortDatas first lets the subclass order the
 * list, then trims it to maxShowSize. If items were cut and the constructor flag allows it,
 * sortDatas labels the last item with load-more text. If the list is below the limit, it appends
 * the subclass's adder item instead. bindViewHolder then loads each item's image, sets its video
 * label and overlay flags, and hands off to bindSpecificData.
 */
package com.dorravik.jyf.app.group_goods.ui

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dorravik.foundation.coreutil.rx.loadUrl

abstract class AbstractController<D : Data>(
    private val maxShowSize: Int,
    private val showMore: Boolean
) : Controller<D> {

    protected fun getMaxShowSize() = maxShowSize

    /**
     * Example: with maxShowSize 9 and 12 items after sorting, the loop removes indices 11, 10 and
     * 9, so 9 remain. The last item gets centered text from getLoadMoreText(12). With 5 items, an
     * adder item, if any, is appended, giving 6.
     */
    override fun sortDatas(datas: MutableList<D>): MutableList<D> {
        // Taken before trimming, so the load-more text counts every item, not just the shown ones.
        val realSize = datas.size
        sortDatasBeforeShow(datas)
        // This local flag records whether trimming happened and shadows the constructor flag,
        // which is read as this.showMore.
        var showMore = false
        if (datas.size > maxShowSize) {
            for (i in datas.size downTo maxShowSize + 1) {
                datas.removeAt(i - 1)
                showMore = true
            }
        }
        // A list that already held exactly maxShowSize items gets neither a load-more label nor an
        // adder.
        if (datas.size == maxShowSize) {
            if (this.showMore) {
                if (showMore) {
                    val last = datas[datas.size - 1]
                    last.setShowMore(true)
                    last.setBottomTextPos(Alignment.CENTER)
                    last.setBottomText(getLoadMoreText(realSize))
                }
            }
        } else {
            val adder = getAdderData()
            if (adder != null) {
                datas.add(adder)
            }
        }
        return datas
    }

    abstract fun getLoadMoreText(realSize: Int): String

    override fun bindViewHolder(holder: ToolGridControlBase<D>.Holder, data: D, adapter: ToolGridControlBase<D>.Adapter) {

        val img = holder.getImageView()

        // A resource icon wins over any URL. GIF URLs go through Glide as animated GIFs, and every
        // other URL goes through loadUrl.
        if (data.getIconResId() != null) {
            data.getIconResId()?.let { img.setImageResource(it) }
        } else {
            if (data.isPlainUrl()) {
                val url = data.getImageUrl()
                if (url != null) loadUrl(img, url)
            } else if (data.isGifUrl()) {
                val url = data.getImageUrl()
                if (url != null) getVideoData(url, img)
            } else {
                val url = data.getImageUrl()
                if (url != null) loadUrl(img, url)
            }
        }
        if (data.hasVideo()) {
            img.drawBottomText(true, false)
            data.getVideoPath()?.let { img.setBottomText(it) }
        }
        img.setBottomTextPos(data.getBottomTextPos(), false)
        img.setDeleteBitmapLength(data.getDeleteBitmapLength(), false)
        img.drawCenterIcon(data.isFixed(), false)
        img.invalidate()

        bindSpecificData(holder, data, adapter)
    }

    private fun getVideoData(videoPath: String, iv: ImageView) {
        Glide.with(iv).asGif()
            .load(videoPath)
            .into(iv)
    }

    /**
     * Adder and fixed items stay in place during drag reordering.
     */
    override fun canMove(data: D): Boolean {
        return !data.isAdder() && !data.isFixed()
    }

    abstract fun sortDatasBeforeShow(datas: MutableList<D>)

    abstract fun bindSpecificData(holder: ToolGridControlBase<D>.Holder, data: D, adapter: ToolGridControlBase<D>.Adapter)

    abstract fun getAdderData(): D?

}
