/*
 * Tints GradientDrawable fills and strokes with a color that has alpha applied, and loads an image
 * file as a density-scaled BitmapDrawable. Colors come from ResourceUtil.getColorWithAlpha and go
 * through Color.parseColor, which throws IllegalArgumentException on an unrecognized string.
 * Stroke sizes are given in dp and converted to pixels through DisplayUtil with the Foundation
 * context.
 */
package com.dorravik.foundation.coreutil.rx

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil

import java.io.File

fun GradientDrawable.setBackgroundColorWithAlpha(colorString: Int, alpha: Double) {
    setColor(Color.parseColor(ResourceUtil.getColorWithAlpha(colorString, alpha)))
}


/**
 * Per GradientDrawable.setStroke, a dashWidth of 0 draws a solid line, so passing 0 for both dash
 * values gives an undashed border.
 */
fun GradientDrawable.setStrokeWithAlpha(colorString: Int, alpha: Double, with: Float, dashWidth: Float, dashGap: Float) {
    val parseColor = Color.parseColor(ResourceUtil.getColorWithAlpha(colorString, alpha))
    setStroke(DisplayUtil.dpToPx(Foundation.getAppContext(), with), parseColor, DisplayUtil.dpToPx(Foundation.getAppContext(), dashWidth).toFloat(), DisplayUtil.dpToPx(Foundation.getAppContext(), dashGap).toFloat())
}


/**
 * Returns null for a null or missing file. The image is treated as drawn for 160 ×
 * imageDensityScale dpi and scaled to the screen density. For example, a scale of 2 gives 320, and
 * on a 480-dpi screen the bitmap grows by 1.5.
 */
fun File?.scaleDrawable(imageDensityScale: Float): BitmapDrawable? {
    this?.let {
        if (it.exists()) {
            val options = BitmapFactory.Options()
            options.inScaled = true
            options.inDensity = (DisplayMetrics.DENSITY_DEFAULT * imageDensityScale).toInt()
            options.inTargetDensity = Resources.getSystem().displayMetrics.densityDpi
            return BitmapDrawable(Foundation.getAppContext().resources, BitmapFactory.decodeFile(it.absolutePath, options))
        }
    }
    return null
}
