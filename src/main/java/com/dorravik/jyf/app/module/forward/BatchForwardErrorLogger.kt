/*
 * Error consumer for the batch forward chain: writes the throwable's full stack trace through L.d,
 * then shows the forward_fail toast.
 */
package com.dorravik.jyf.app.module.forward

import android.util.Log
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import io.reactivex.functions.Consumer

internal object BatchForwardErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(it: Throwable) {
        L.d(Log.getStackTraceString(it))
        ToastHelper.showToast(R.string.forward_fail)
    }
}
