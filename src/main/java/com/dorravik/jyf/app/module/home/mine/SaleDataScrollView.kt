package com.dorravik.jyf.app.module.home.mine

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * 横向滑动的销售数据，滑动时告知是否已到最左或最右
 */
class SaleDataScrollView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var onScrollStateListener: ((isScrolledToLeft: Boolean, isScrolledToRight: Boolean) -> Unit)? = null

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnScrollSateListener(listener: (isScrolledToLeft: Boolean, isScrolledToRight: Boolean) -> Unit) {
        onScrollStateListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // With no child the content width is 0, so the right edge always reads as reached.
        val contentWidth = getChildAt(0)?.width ?: 0
        // Example: a 360 px wide view over 900 px of content. At l = 0 it is at the left. At l =
        // 540, 540 + 360 = 900, so it is at the right.
        onScrollStateListener?.invoke(l <= 0, l + width >= contentWidth)
    }
}
