package com.dorravik.foundation.coreui.drawable

import android.graphics.drawable.GradientDrawable

/**
 * A solid rectangle of one colour with rounded corners, used as an image placeholder.
 */
class RoundedDrawable(radius: Int, color: Int) : GradientDrawable() {
    init {
        setColor(color)
        // The radius is in px, the same for all four corners.
        cornerRadius = radius.toFloat()
    }
}
