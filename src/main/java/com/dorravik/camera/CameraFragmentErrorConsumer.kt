/*
 * Logs each error from the camera fragment's Rx subscriptions as its string form at debug level.
 */
package com.dorravik.camera

import com.dorravik.foundation.coreutil.log.L as LogUtil
import io.reactivex.functions.Consumer

internal object CameraFragmentErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        LogUtil.d(e.toString())
    }
}
