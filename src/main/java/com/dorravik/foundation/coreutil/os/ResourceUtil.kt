package com.dorravik.foundation.coreutil.os

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.dorravik.foundation.base.Foundation

/**
 * 获取资源文件的工具类
 */

object ResourceUtil {
    @JvmStatic
    fun getString(resId: Int): String {
        return Foundation.getAppContext().getString(resId)
    }


    @JvmStatic
    fun getString(resId: Int, vararg formatAr: Any): String {
        return Foundation.getAppContext().getString(resId, *formatAr)
    }

    @JvmStatic
    fun getColor(resId: Int): Int {
        return ContextCompat.getColor(Foundation.getAppContext(), resId)
    }

    @JvmStatic
    fun getDrawable(resId: Int): Drawable? {
        return ContextCompat.getDrawable(Foundation.getAppContext(), resId)
    }

    fun addAlpha(resId: Int, alpha: Double): String {
        // Alpha 0..1 becomes a hex byte: 0.5 rounds to 128, written "80".
        var str = java.lang.Long.toString(Math.round(alpha * 255), 16)
        // Zero-pad: 0.02 gives 5, becoming "05".
        if (str.length==1) str = "0$str"
        // Only lowercase "#ff" is replaced; other colour strings return unchanged.
        return getString(resId).replace("#ff", "#$str")
    }
}
