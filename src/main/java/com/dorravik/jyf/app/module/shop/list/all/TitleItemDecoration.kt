package com.dorravik.jyf.app.module.shop.list.all

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ShopItemEntity
import unnamed.dpToPx
import unnamed.toColor

/**
 * 全部小店的索引标题：每组首字母相同的小店上方画一行字母
 */
class TitleItemDecoration private constructor(private val shops: List<ShopItemEntity>,
                                              private val titleHeight: Int,
                                              textSize: Float) : RecyclerView.ItemDecoration() {

    private val bgPaint = Paint().apply { color = R.color.page_background.toColor() }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = R.color.text_primary.toColor()
        this.textSize = textSize
    }

    /**
     * Shops are grouped by this letter field. A null letter draws as an empty title.
     */
    private fun letterAt(position: Int): String? = shops.getOrNull(position)?.storeFirstNamePinYinWraped

    /**
     * The first shop of each letter group gets a title above it.
     */
    private fun hasTitle(position: Int): Boolean {
        // NO_POSITION (-1), which a child being removed can report, gets no title.
        if (position < 0 || position >= shops.size) return false
        // Two null letters count as equal, so a run of them shares one title.
        return position == 0 || letterAt(position) != letterAt(position - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasTitle(parent.getChildAdapterPosition(view))) {
            outRect.top = titleHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!hasTitle(position)) continue
            // The title fills the gap that getItemOffsets reserved above the child, just outside
            // its top margin.
            val bottom = child.top - (child.layoutParams as RecyclerView.LayoutParams).topMargin
            val top = bottom - titleHeight
            c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), bottom.toFloat(), bgPaint)
            // The baseline centres the text vertically. With titleHeight 78, descent 9 and ascent
            // -36, the baseline is 52.5 below top.
            val baseline = top + (titleHeight - textPaint.descent() - textPaint.ascent()) / 2
            c.drawText(letterAt(position) ?: "", (parent.paddingLeft + 12.dpToPx()).toFloat(), baseline, textPaint)
        }
    }

    companion object {
        fun create(context: Context, shops: List<ShopItemEntity>): TitleItemDecoration {
            val density = context.resources.displayMetrics.scaledDensity
            // The shops are copied, so later changes to the caller's list don't move titles; a new
            // list needs a new decoration. The text is 13sp in pixels, e.g. 39 at scaledDensity 3,
            // and each title is 26dp tall.
            return TitleItemDecoration(ArrayList(shops), 26.dpToPx(), 13 * density)
        }
    }
}
