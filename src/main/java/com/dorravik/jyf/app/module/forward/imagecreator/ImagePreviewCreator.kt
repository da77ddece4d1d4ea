package com.dorravik.jyf.app.module.forward.imagecreator

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.forward.GoodsImagePuzzle
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import unnamed.dpToPx

/**
 * 转发图片的预览: the pictures side by side in rows, each over its number ("图1"...).
 */
open class ImagePreviewCreator : PictureLayoutStrategy {

    /**
     * 预览的宽度, which the spans share
     */
    private var previewWidth = 0

    override fun createView(goodsImagePuzzle: GoodsImagePuzzle, imageWidth: Int): View {
        previewWidth = imageWidth
        val count = itemCount(goodsImagePuzzle)
        return FlexboxLayout(goodsImagePuzzle.ctx).apply {
            flexWrap = FlexWrap.WRAP
            goodsImagePuzzle.picPaths.orEmpty().forEachIndexed { index, path ->
                val span = createSpanView(goodsImagePuzzle.ctx, this, spanCount(count))
                span.setPadding(spanWidth(count) / 2, 0, spanWidth(count) / 2, 0)
                val imageView = ImageView(goodsImagePuzzle.ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
                span.findViewById<FrameLayout>(R.id.fl_preview).addView(imageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                imageView.loadUrl(path)
                span.findViewById<TextView>(R.id.tv_pic_seq).text = ResourceUtil.getString(R.string.picture_seq, index + 1)
                addView(span)
            }
        }
    }

    /**
     * 预览的格数
     */
    open fun itemCount(puzzle: GoodsImagePuzzle): Int = puzzle.picPaths?.size ?: 0

    /**
     * 每行的格数: up to three
     */
    fun spanCount(itemCount: Int): Int = itemCount.coerceIn(1, 3)

    /**
     * 格子之间的间隔(px), none for a single span
     */
    fun spanWidth(itemCount: Int): Int = if (itemCount > 1) 8.dpToPx() else 0

    /**
     * One span, a row's width shared by spanCount spans; the picture goes in fl_preview, its
     * number in tv_pic_seq.
     */
    fun createSpanView(context: Context, parent: ViewGroup, spanCount: Int): View {
        val span = LayoutInflater.from(context).inflate(R.layout.v_preview_span, parent, false)
        span.layoutParams = FlexboxLayout.LayoutParams(previewWidth / spanCount, ViewGroup.LayoutParams.WRAP_CONTENT)
        return span
    }
}
