/*
 * Error consumer that ignores the throwable and only shows the forward_fail toast, without logging
 * the stack trace.
 */
package com.dorravik.jyf.app.module.forward

import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import io.reactivex.functions.Consumer

internal object DownloadErrorToast : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        showError(t)
    }

    private fun showError(it: Throwable) {
        ToastHelper.showToast(R.string.forward_fail)

    }
}
