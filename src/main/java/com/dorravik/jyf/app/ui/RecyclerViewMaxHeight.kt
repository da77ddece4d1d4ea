package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that grows with its items up to a maximum height, then scrolls.
 */
class RecyclerViewMaxHeight @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {

    private var maxHeight = 0

    /**
     * In pixels; 0 (the default) sets no limit.
     */
    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        requestLayout()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val mode = MeasureSpec.getMode(heightSpec)
        // With maxHeight 500, an offer of AT_MOST 800 or UNSPECIFIED becomes AT_MOST 500. An offer
        // of 300 is passed on unchanged.
        val limited = maxHeight > 0 && (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightSpec) > maxHeight)
        super.onMeasure(widthSpec, if (limited) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightSpec)
    }
}
