/*
 * Shows the clean-cache-failure toast whenever the clearCache stream errors; the throwable's
 * contents are ignored.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import io.reactivex.functions.Consumer

internal object CacheDeleteErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // 清除缓存失败
        ToastHelper.showToast(R.string.clean_cache_failure)
    }
}
