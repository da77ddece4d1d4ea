/*
 * Handles cut-off reminders: a one-time guide dialog shown before a forward or add-to-cart action,
 * and a local notification scheduled one hour before a brand activity ends. Both paths want
 * reminders only when system notifications are enabled; for users that LoginManager.isCUser()
 * rejects, the stored cut_off_notify flag, which defaults to the system state, must also be true.
 * The dialog records itself as shown in shared preferences, so later calls to intercept only
 * forward.
 */
package com.dorravik.jyf.app.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.toFullDate
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.utils.localnoti.LocalNotificationUtil
import com.dorravik.utils.Router
import java.util.Date
import java.util.concurrent.TimeUnit
import unnamed.orEmpty

/**
 * 截单提醒:引导弹窗及活动结束前的本地通知
 */
object CutOffNotifyUtil {

    fun intercept(context: Context, forwardCB: () -> Unit) {
        // C users, and everyone once the guide has been shown, go straight through to forwardCB.
        if (LoginManager.isCUser() || SharedPrefHelper.getInstance().getBooleanValue("has_show_cut_off_guide_dialog",false)) {
            forwardCB()
            return
        }

        val isEnabled = ActivityUtils.isNotificationEnabled(context)
        val needSetNotify = SharedPrefHelper.getInstance().getBooleanValue("cut_off_notify", isEnabled)&&isEnabled

        GxmDialog(context, context as? LifecycleOwner).apply {
            title(R.string.cut_off_notify_guide_message)
            message(R.string.cut_off_notify_guide_content)
            if (needSetNotify) {
                negativeButton(R.string.i_donot_need) {
                    Router.openAccountSetting(context)
                }
                positiveButton(R.string.i_know) {
                    forwardCB()
                }
            } else {
                negativeButton(R.string.i_know) {
                    forwardCB()
                }
                positiveButton(R.string.to_open) {
                    Router.openAccountSetting(context)
                }
            }
        }.showWithCheck()
        // Set right after showing, whichever button is chosen, so the guide is not shown again.
        SharedPrefHelper.getInstance().setBooleanValue("has_show_cut_off_guide_dialog",true)

    }

    fun performForwardOrAddToCartClick(context: Context, brandCardVo: BrandCardVo?) {
        if (brandCardVo == null) return
        val isEnabled = ActivityUtils.isNotificationEnabled(context)
        // C users skip the stored flag and rely only on the system notification setting.
        val needSetNotify = if (LoginManager.isCUser()){
            isEnabled
        }else {
            SharedPrefHelper.getInstance().getBooleanValue("cut_off_notify", isEnabled)&&isEnabled
        }
        if (!needSetNotify) return
        // 活动结束前一小时提醒
        val notifyTime = brandCardVo.endTimeInMillisecond.orEmpty() - TimeUnit.HOURS.toMillis(1)
        // E.g. an activity ending at 18:00 gets a reminder at 17:00; from 17:00 on nothing is
        // scheduled.
        if (System.currentTimeMillis() >= notifyTime) return
        val gxmScheme = ActivityUtils.getMetaData("gxm_scheme").orEmpty()
        val gxmHost = ActivityUtils.getMetaData("gxm_host").orEmpty()

        val deepLink = "$gxmScheme://${gxmHost}/brand_activity?uuid=${brandCardVo.uuid}&name=${brandCardVo.brandName}&transition=present&is_local_notify=true"
        LocalNotificationUtil.startNotification(
            context,
            notificationId = brandCardVo.hashCode().toLong(),
            title = ResourceUtil.formatString(R.string.activity_cut_off_notify_title, brandCardVo.brandName.orEmpty()),
            content = ResourceUtil.formatString(R.string.activity_cut_off_notify_content, brandCardVo.brandName.orEmpty()),
            imgUrl = brandCardVo.brandLogoUrl,
            deepLink = deepLink,
            date = Date(notifyTime),
            showStatisticEventId = "activity_finish_notify_show",
            showStatisticParams = mapOf(
                "user_id" to LoginManager.getLoggedInMemberId()
            ),
            channelName = ResourceUtil.getString(R.string.remind)
        )
        // The push event is recorded only when a notification was just scheduled.
        createNotifyStatistic(brandCardVo.uuid)
    }

    private fun createNotifyStatistic(uuid: String?) {
        StatController.onEventWithParams(
            "activity_finish_notify_push",
            mapOf(
                "user_id" to LoginManager.getLoggedInMemberId(),
                "activity_id" to uuid,
                "create_time" to toFullDate(System.currentTimeMillis())
            )
        )
    }

}
