/*
 * Error consumer for getCacheSize: any failure shows the size-failure toast and leaves the label
 * and button as they were.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import io.reactivex.functions.Consumer

internal object CacheSizeErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ToastHelper.showToast(R.string.get_cache_size_failure)
    }
}
