/*
 * Handles the server reply to an unfollow request. A reply whose isSuccess is false toasts the
 * server's message; a successful one emits an event and toasts the cancel-follow text.
 */
package com.dorravik.jyf.app.module.followmanage

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.lorsalix.apollo.core.Apollo
import io.reactivex.functions.Consumer

object CancelFollowSuccessConsumer : Consumer<BaseResponse> {

    override fun accept(response: BaseResponse) {
        handleCancelResult(response)
    }

    // 处理取消关注的结果
    fun handleCancelResult(response: BaseResponse) {
        if (!response.isSuccess) {
            ToastHelper.showToast(response.message)
        } else {
            // 处理成功
            Apollo.emit("BRAND_FOLLOW_CHANGE")
            ToastHelper.showToast(R.string.cancel_follow_success)
        }
    }
}
