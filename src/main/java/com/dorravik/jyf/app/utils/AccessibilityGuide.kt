/*
 * Lets a forwarding action run only once an accessibility service is confirmed alive. When
 * WechatRobotDetector reports the service alive, a grant event is logged and the callback runs at
 * once. Otherwise, the first call since launch shows a guide dialog instead of forwarding. Later
 * calls forward without it. The top-level flag is the only state kept, and it is shared across the
 * process.
 */
package com.dorravik.jyf.app.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.LifecycleOwner
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.jyf.R
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.robot.WechatRobotDetector
import com.dorravik.utils.Router

/**
 * Set once the guide dialog has been shown; nothing here resets it, so the dialog appears at most
 * once per process.
 */
var HAS_SHOWED_POP_SINCE_LAUNCH = false

fun checkForwardAccessibilityServiceEnable(context: Context,forwardCB: () -> Unit) {
    if (WechatRobotDetector.isRobotServiceAlive()) {
        StatController.onEventWithKeyValue("accessibility_guide_grant", "user_id", Foundation.getAppContext().getMemberId())
        forwardCB()
    } else if (!HAS_SHOWED_POP_SINCE_LAUNCH) {
        val aName = ActivityUtils.getAppName(context)
        val redDesc = ResourceUtil.getString(R.string.share_wechat_accessibility_service_feature_desc_red, aName)
        val desc = SpannableString(ResourceUtil.getString(R.string.share_wechat_accessibility_service_feature_desc, redDesc))
        // The span starts at index 1 and covers redDesc's length, which matches a formatted string
        // with one leading character before redDesc; a 6-character redDesc colours indices 1 to 6.
        desc.setSpan(ForegroundColorSpan(ResourceUtil.getColor(R.color.mc1)), 1, redDesc.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The context is used as the lifecycle owner only when it is one; otherwise null is
        // passed.
        GxmDialog(context, context as? LifecycleOwner)
            .title(R.string.share_wechat_accessibility_service_feature)
            .message(text = desc)
            .noAutoDismiss()
            .negativeButton(if (ChannelManager.IS_BBC) R.string.cancel else R.string.share_wechat_accessibility_service_feature_teach) {
                // Auto-dismiss is off, so only the cancel variant closes the dialog here; the
                // tutorial variant opens the web page and leaves the dialog up.
                if (ChannelManager.IS_BBC) {
                    it.dismiss()
                } else
                    Router.openWeb(context, "${HostConfig.getH5HostUrl()}video/index.html")
            }.positiveButton(R.string.to_open) {
                WechatRobotDetector.goAccessibilitySetting(context)
                it.dismiss()
            }.showWithCheck()
        StatController.onEventWithKeyValue("accessibility_guide_show", "user_id", Foundation.getAppContext().getMemberId())
        // The callback is not invoked on this path, so the pending action is dropped until the
        // caller tries again.
        HAS_SHOWED_POP_SINCE_LAUNCH=true
    }else{
        forwardCB()
    }

}
