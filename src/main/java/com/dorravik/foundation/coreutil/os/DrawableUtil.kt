/*
 * Builds a rounded-rectangle GradientDrawable whose fill and stroke colours are scaled by the
 * given alpha factors. The corner radius is given in dp and converted through DisplayUtil, using
 * the app context from Foundation.
 */
package com.dorravik.foundation.coreutil.os

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.rx.setBackgroundColorWithAlpha
import com.dorravik.foundation.coreutil.rx.setStrokeWithAlpha

object DrawableUtil {
    fun getRectDrawable(
        radius: Float,
        bgColor: Int,
        strokeColor: Int,
        strokeWith: Float,
        dashWidth: Float = 0F,
        dashGap: Float = 0F,
        solidAlpha: Double = 1.0,
        strokeAlpha: Double = 1.0): Drawable {
        return GradientDrawable().run {
            shape = GradientDrawable.RECTANGLE
            // Only the radius is converted here, and it uses the app-wide context from Foundation
            // rather than a caller's context.
            cornerRadius = DisplayUtil.dpToPx(Foundation.getAppContext(), radius).toFloat()
            setBackgroundColorWithAlpha(bgColor, solidAlpha)
            setStrokeWithAlpha(strokeColor, strokeAlpha, strokeWith, dashWidth, dashGap)
            this
        }
    }
}
