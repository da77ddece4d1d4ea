package com.dorravik.foundation.coreui.widget

import android.content.Context
import android.util.AttributeSet

/**
 * [RatioImageView] under the name the answer and poster layouts use: [setRate] is the height to
 * width ratio.
 */
class FixedRateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RatioImageView(context, attrs, defStyle) {

    fun setRate(rate: Float) = setImageRatio(rate)
}
