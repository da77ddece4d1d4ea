package com.dorravik.foundation.coreutil.ui

import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.ResourceUtil

/**
 * Short messages over the app (on the main thread). An empty text shows nothing.
 */
object ToastHelper {

    @JvmStatic
    @JvmOverloads
    fun showToast(msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (msg.isNullOrEmpty()) return
        // Uses the application context, so a caller needs no page and may call after its page is
        // gone.
        Toast.makeText(Foundation.getAppContext(), msg, duration).show()
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) =
        showToast(ResourceUtil.getString(resId), duration)

    /**
     * The message in the middle of the screen (or at gravity), for notices about a form the user
     * is filling in.
     */
    @JvmStatic
    @JvmOverloads
    fun showToastWithGravity(@StringRes resId: Int, gravity: Int = Gravity.CENTER) {
        val toast = Toast.makeText(Foundation.getAppContext(), ResourceUtil.getString(resId), Toast.LENGTH_SHORT)
        // Offsets 0, 0 place the toast exactly at gravity.
        toast.setGravity(gravity, 0, 0)
        toast.show()
    }

    @JvmStatic
    fun toast(@StringRes resId: Int) = showToast(resId)
}

/**
 * Top-level forms for Kotlin callers; each shows a short toast.
 */
fun showToast(msg: CharSequence?) = ToastHelper.showToast(msg)

fun showToast(@StringRes resId: Int) = ToastHelper.showToast(resId)
