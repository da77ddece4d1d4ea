package com.dorravik.foundation.coreui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose height is its width times [setImageRatio]'s ratio (0 keeps the usual
 * measure).
 */
class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {

    private var ratio = 0f

    fun setImageRatio(ratio: Float) {
        this.ratio = ratio
        // The height depends on the ratio, so a new one needs a new measure.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super first, so measuredWidth holds the width the parent allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0) {
            // Width 300 px and ratio 0.5 give height 150; the height spec is overridden and the
            // fraction dropped.
            setMeasuredDimension(measuredWidth, (measuredWidth * ratio).toInt())
        }
    }
}
