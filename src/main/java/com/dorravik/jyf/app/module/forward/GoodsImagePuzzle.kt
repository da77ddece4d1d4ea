/*
 * Renders a goods view supplied by a PictureLayoutStrategy at a chosen width, either as a View or
 * as a saved image file. Construction goes through the companion build, which runs a configuration
 * block on a Builder and then copies its fields into the instance. Both outputs rescale each
 * padding, margin and text size in the view tree by width over screen width. The image path then
 * measures the view, draws it into a bitmap and saves it, retrying at smaller widths on
 * OutOfMemoryError.
 */
package com.dorravik.jyf.app.module.forward

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.module.forward.imagecreator.PictureLayoutStrategy
import com.dorravik.jyf.app.utils.DownloadPathUtil
import java.util.UUID

/**
 * 描述：构建带单品数据的商品图片(一般用于转发)
 */
class GoodsImagePuzzle private constructor(
        builder: GoodsImagePuzzle.Builder
) {
    /**
     * Each property is read once from the builder at construction, so reassigning Builder vars
     * after build() does not affect this instance.
     */
    val ctx = builder.ctx
    val goodsData = builder.goodsData
    val brandActivity = builder.brandActivity
    val picPaths = builder.picPaths
    val priceStr = builder.priceStr

    // 想要生成的图片宽度，若为0或为null，则对应设备屏幕的宽度
    val imageMaxWidth = builder.imageMaxWidth
    // 图片压缩质量
    val quality = builder.quality

    /**
     * Called with this instance and the target width, and returns the view that both create
     * methods scale.
     */
    val viewCreator = builder.viewCreator

    companion object {
        /**
         * The block may set picPaths, imageMaxWidth and quality; any it leaves unset stay null.
         */
        fun build(ctx: Context, goodsData: BrandGoodsVo, brandActivity: BrandCardVo,
                  priceStr: String, viewCreator: PictureLayoutStrategy,
                  block: GoodsImagePuzzle.Builder.() -> Unit
        ): GoodsImagePuzzle {
            val builder = Builder(ctx, goodsData, brandActivity, priceStr, viewCreator)
            builder.block()
            return builder.build()
        }
    }

    /**
     * 创建合成后的图片
     */
    fun createMergeImage(): String? {
        // Stays null when no bitmap could be drawn, so a null result means no file was written.
        var create: String? = null
        val width = if (imageMaxWidth == null || imageMaxWidth == 0) {
            DisplayUtil.getScreenWidth(ctx)
        } else {
            imageMaxWidth
        }
        // Screen width is the base width, so the view's dimensions are treated as sized for the
        // screen and scaled to width; a null or 0 imageMaxWidth gives a factor of 1.
        val bitmap = drawView(viewCreator.createView(this, width), width, DisplayUtil.getScreenWidth(ctx))
        bitmap?.let {
            // A timestamp plus a random UUID keeps saved file names distinct between calls.
            val path = DownloadPathUtil.generatePath("${System.currentTimeMillis()}${UUID.randomUUID()}")
            create = path
            BitmapSaver.save(path, it, quality ?: 90)
        }
        return create
    }

    /**
     * Returns the scaled view without measuring or laying it out.
     */
    fun createMergeView(): View {
        val width = if (imageMaxWidth == null || imageMaxWidth == 0) {
            DisplayUtil.getScreenWidth(ctx)
        } else {
            imageMaxWidth
        }
        return viewCreator.createView(this, width).apply {
            setNewLayoutParams(width, DisplayUtil.getScreenWidth(ctx), view = this)
        }
    }

    /**
     * baseWidth is the width the view's current dimensions match; after scaling they match width,
     * which is why a retry passes the old width as its base.
     */
    private fun drawView(view: View, width: Int, baseWidth: Int): Bitmap? {
        try {
            L.d("drawView,width:$width")

            setNewLayoutParams(width, baseWidth, view)
            // The width is measured exactly and the height is unbounded, so the bitmap height
            // follows the content.
            layoutView(view, width)

            val widthView = view.width
            val heightView = view.height

            // ARGB_8888 uses four bytes per pixel, so 1080 x 3000 needs about 13 MB; this
            // allocation is where OutOfMemoryError can arise.
            val screenshot = Bitmap.createBitmap(widthView, heightView, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(screenshot)
            view.layout(0, 0, widthView, heightView)
            view.draw(canvas)
            return screenshot
        } catch (oom: OutOfMemoryError) {
            // The error is not rethrown; the already rescaled view is redrawn at a smaller width
            // instead.
            return downSampleView(view, width)
        }
    }

    /**
     * The width shrinks to 75% but not below 480, so 720 becomes 540 and 600 becomes 450, clamped
     * to 480. At 480 or less it returns null, and because each retry is narrower, the recursion
     * ends.
     */
    private fun downSampleView(view: View, width: Int): Bitmap? {
        val minWidth = 480
        if (width <= minWidth) {
            return null
        }
        // Passing the previous width as baseWidth scales the already scaled dimensions by the new
        // ratio only, for example 540/720.
        return drawView(view, ((width * 0.75).toInt()).let { if (it >= minWidth) it else minWidth }, width)
    }

    /**
     * Walks the whole tree depth-first, rescaling each view before its children.
     */
    private fun setNewLayoutParams(lastWidth: Int, baseWidth: Int, view: View) {
        resetViewParams(view, lastWidth, baseWidth)
        if (view is ViewGroup && view.childCount > 0) {
            for (i in 0 until view.childCount) {
                val childAt = view.getChildAt(i)
                setNewLayoutParams(lastWidth, baseWidth, childAt)
            }
        }
    }

    /**
     * Only padding, MarginLayoutParams margins and TextView text size are rescaled; fixed widths
     * or heights in the layout params are left as they are.
     */
    private fun resetViewParams(view: View, width: Int, baseWidth: Int) {
        view.setPadding(calNewPx(view.paddingLeft, width, baseWidth),
                calNewPx(view.paddingTop, width, baseWidth),
                calNewPx(view.paddingRight, width, baseWidth),
                calNewPx(view.paddingBottom, width, baseWidth))

        // The margins are edited in place on the existing params object, without calling
        // setLayoutParams.
        view.layoutParams?.let {
            if (it is ViewGroup.MarginLayoutParams) {
                it.leftMargin = calNewPx(it.leftMargin, width, baseWidth)
                it.topMargin = calNewPx(it.topMargin, width, baseWidth)
                it.rightMargin = calNewPx(it.rightMargin, width, baseWidth)
                it.bottomMargin = calNewPx(it.bottomMargin, width, baseWidth)
            }
        }

        if (view is TextView) {
            // textSize is read in pixels and truncated to an int before scaling, so any fractional
            // part is dropped on each pass.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, calNewPx(view.textSize.toInt(), width, baseWidth).toFloat())
        }
    }

    private fun layoutView(view: View, width: Int) {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        // Laying out at the measured size makes view.width and view.height, read next in drawView,
        // equal the measured values.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Scales by width over baseWidth and truncates; at 720 over 1080, 30 px gives 20, and 31 px
     * gives 20.67, which becomes 20.
     */
    private fun calNewPx(oldPx: Int, width: Int, baseWidth: Int): Int {
        return ((width * 1.0 / baseWidth) * oldPx).toInt()
    }

    /**
     * Required values come in through the constructor; the optional settings are nullable vars for
     * the build block to set.
     */
    class Builder(
            ctx: Context, goodsData: BrandGoodsVo, brandActivity: BrandCardVo,
            priceStr: String, viewCreator: PictureLayoutStrategy
    ) {
        val ctx = ctx
        val goodsData = goodsData
        val brandActivity = brandActivity
        var picPaths: List<String>? = null
        val priceStr = priceStr

        var imageMaxWidth: Int? = null
        var quality: Int? = null

        val viewCreator = viewCreator

        fun build() = GoodsImagePuzzle(this)
    }
}
