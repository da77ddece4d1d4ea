package com.dorravik.jyf.app.module.placeorder

import android.content.Context
import androidx.annotation.StringRes
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.jyf.R

/**
 * The one-time hints shown before an order is placed.
 */
object HintDialogHelper {

    /**
     * Shows the hint; [onConfirm] runs when it is acknowledged.
     */
    fun show(context: Context, @StringRes hintRes: Int, onConfirm: () -> Unit) {
        // onConfirm runs only from the positive button; there is no title and no other button.
        GxmDialog(context, null)
                .message(hintRes)
                .positiveButton(R.string.i_know) { onConfirm() }
                .showWithCheck()
    }
}
