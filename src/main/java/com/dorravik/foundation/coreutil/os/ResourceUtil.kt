/*
 * Reads strings, colours and drawables through the app context held by Foundation, so callers need
 * no Context. The alias functions and Int extensions delegate to getString or getColor. addAlpha
 * rewrites a colour kept as string text so that it carries a given alpha.
 */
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
        // The spread operator passes formatAr on as the varargs of Context.getString, so the
        // arguments are not wrapped in a single array.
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

    /**
     * The app reads strings and colours under several names; they all come to getString and
     * getColor.
     */
    @JvmStatic
    fun getResString(resId: Int): String = getString(resId)

    @JvmStatic
    fun formatString(resId: Int, vararg formatAr: Any): String = getString(resId, *formatAr)

    @JvmStatic
    fun getFormattedString(resId: Int, vararg formatAr: Any): String = getString(resId, *formatAr)

    @JvmStatic
    fun getResourceColor(resId: Int): Int = getColor(resId)

    /**
     * The colour as "#aarrggbb" text with its alpha replaced, see [addAlpha].
     */
    fun getColorWithAlpha(resId: Int, alpha: Double): String = addAlpha(resId, alpha)

    fun addAlpha(resId: Int, alpha: Double): String {
        // Alpha 0.5 gives round(127.5) = 128, hex 80, and 0.02 gives 5, padded to 05 so the text
        // keeps two digits. An alpha above 1 produces more than two digits.
        var str = java.lang.Long.toString(Math.round(alpha * 255), 16)
        if (str.length==1) str = "0$str"
        // Every lowercase "#ff" in the text is replaced, and text without one is returned
        // unchanged.
        return getString(resId).replace("#ff", "#$str")
    }
}

fun getResString(resId: Int): String = ResourceUtil.getString(resId)

fun resString(resId: Int): String = ResourceUtil.getString(resId)

fun getString(resId: Int, vararg formatAr: Any): String = ResourceUtil.getString(resId, *formatAr)

fun getColor(resId: Int): Int = ResourceUtil.getColor(resId)

/**
 * A property and a function share this name, so id.str reads the plain text and id.str(args)
 * formats it.
 */
val Int.str: String
    get() = ResourceUtil.getString(this)

fun Int.str(vararg formatAr: Any): String = ResourceUtil.getString(this, *formatAr)

val Int.string: String
    get() = ResourceUtil.getString(this)

fun Int.string(vararg formatAr: Any): String = ResourceUtil.getString(this, *formatAr)
