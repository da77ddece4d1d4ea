package com.dorravik.foundation.coreutil.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Soft keyboard, window input mode and status bar of a page. Calls with a null activity (a
 * fragment not attached) do nothing.
 */
object SystemUiHelper {

    fun showSoftInput(view: View) {
        // Focus first, because the input method is shown for the view that holds focus.
        view.requestFocus()
        inputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput(view: View) {
        // Goes by the view's window token, which is null while the view is not attached to a
        // window.
        inputMethodManager(view).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * mode is a WindowManager.LayoutParams.SOFT_INPUT_* value.
     */
    fun setSoftInputMode(activity: Activity?, mode: Int) {
        activity?.window?.setSoftInputMode(mode)
    }

    fun setStatusBarColor(activity: Activity?, @ColorRes colorRes: Int) {
        // statusBarColor exists from Lollipop on, so older versions are left as they are.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }

    /**
     * Light mode gives the status bar dark icons, for light backgrounds (Android M and later);
     * the page's other system UI flags are kept.
     */
    fun setStatusBarLightMode(activity: Activity?, light: Boolean) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = if (light) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // And-ing with the inverted bit clears only the light flag and leaves every other flag
            // set.
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private fun inputMethodManager(view: View) =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
