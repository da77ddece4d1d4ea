/*
 * Converts dp to pixels and reads screen density, size and status bar height from the context's
 * display metrics and resources. Each call reads these afresh, so results follow the given
 * context's current configuration.
 */
package com.dorravik.foundation.coreutil.os

import android.content.Context

object  DisplayUtil {

    fun dpToPx(context: Context, dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values, e.g.
        // 10dp at density 2.625 gives 26.25 + 0.5, truncated to 26.
        return (dp * scale + 0.5f).toInt()
    }

    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)

    /**
     * Left unrounded for callers that need fractional pixels.
     */
    fun dpToOriginalPx(context: Context, dp: Float): Float {
        return context.resources.displayMetrics.density * dp
    }

    fun getScreenDensityDpi(context: Context): Int {
        return context.resources.displayMetrics.densityDpi
    }

    fun getScreenDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    fun getScreenWidthDP(context: Context): Int {
        val metrics = context.resources.displayMetrics
        // The division result is truncated, so 1080px at density 2.75 (392.7) gives 392.
        return (metrics.widthPixels / metrics.density).toInt()
    }

    // 获取系统状态栏高度
    fun getStatusBarHeight(ctx: Context): Int {
        // The platform dimen is found by name at run time; an id of 0 means it was not found, so
        // the method returns 0.
        val resourceId = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId>0) ctx.resources.getDimensionPixelSize(resourceId) else 0
    }

}
