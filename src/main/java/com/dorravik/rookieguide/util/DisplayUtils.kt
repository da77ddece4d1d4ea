package com.dorravik.rookieguide.util

import android.content.Context

object DisplayUtils {

    fun dp2px(context: Context, dp: Number): Float = dp.toFloat() * context.resources.displayMetrics.density

    fun dpToPx(context: Context, dp: Float): Int = (dp2px(context, dp) + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
