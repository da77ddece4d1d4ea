/*
 * Extension functions on MaterialDialog that set the text color of its negative or positive action
 * button, and that show the dialog only while its window context's activity is alive. The color
 * setters register a global layout listener on the button so the color is reapplied on every
 * layout pass, and each returns the same dialog for chaining.
 */
package com.dorravik.dialogs

import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.dialogs.util.Util

/**
 * Negative button color from the R.color.negative_button resource.
 */
fun MaterialDialog.gxmNegativeButtonColor(): MaterialDialog = negativeButtonColor(colorRes = R.color.negative_button)

fun MaterialDialog.negativeButtonColor(@ColorInt color: Int? = null, @ColorRes colorRes: Int? = null): MaterialDialog {
    val btn = getActionButton(WhichButton.NEGATIVE)
    // The listener is never removed, so each call adds another listener that repaints on every
    // layout.
    btn.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // An explicit color int takes precedence over colorRes; with both null, resource id 0
            // is passed.
            if (color != null) {
                btn.setTextColor(color)
            } else {
                btn.setTextColor(context.resources.getColor(colorRes ?: 0))
            }
        }

    })
    return this
}

fun MaterialDialog.positiveButtonColor(@ColorInt color: Int? = null, @ColorRes colorRes: Int? = null): MaterialDialog {
    val btn = getActionButton(WhichButton.POSITIVE)
    btn.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (color != null) {
                btn.setTextColor(color)
            } else {
                btn.setTextColor(context.resources.getColor(colorRes ?: 0))
            }
        }

    })
    return this
}

fun MaterialDialog.showWithCheck(): MaterialDialog = this.also {
    // The dialog is returned whether or not it was shown.
    if (Util.isActivityAlive(windowContext)) show()
}
