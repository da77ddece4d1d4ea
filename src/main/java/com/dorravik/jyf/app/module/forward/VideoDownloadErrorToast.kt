/*
 * Error consumer that ignores the throwable and only shows the video_download_fail toast, with no
 * logging.
 */
package com.dorravik.jyf.app.module.forward

import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import io.reactivex.functions.Consumer

internal object VideoDownloadErrorToast : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        showError(t)
    }

    private fun showError(it: Throwable) {
        ToastHelper.showToast(R.string.video_download_fail)

    }
}
