/*
 * Reports a failed unfollow request by showing a toast with the text that throwableToString builds
 * from the error; accept only forwards to handleCancelError.
 */
package com.dorravik.jyf.app.module.followmanage

import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.ToastHelper
import io.reactivex.functions.Consumer

object CancelFollowErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleCancelError(t)
    }

    // 处理取消关注的异常
    fun handleCancelError(e: Throwable) {
        ToastHelper.showToast(throwableToString(e))
    }
}
