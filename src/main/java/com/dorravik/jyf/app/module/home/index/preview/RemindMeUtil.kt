/*
 * Sets up a local reminder for a brand card's start time. remindMe shows a confirmation dialog
 * with the formatted start time. Confirming calls doRemindMe, which first rejects activities that
 * have already started or ended through checkRemindTime. If notifications are disabled, it offers
 * to open app settings. Otherwise it schedules a notification at the start time whose tap opens a
 * brand_activity deep link, then shows a success toast.
 */
package com.dorravik.jyf.app.module.home.index.preview

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import unnamed.orEmpty
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.utils.localnoti.LocalNotificationUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RemindMeUtil(private val brandCardVo: BrandCardVo, private val ui: BaseUi) {

    fun remindMe(context: Context) {
        // Without a resolvable activity, no dialog is shown.
        val activity = ActivityUtils.findActivity(context) ?: return
        // For example, a start time of 3 May 14:05 in the device time zone formats as
        // "05月03日14:05".
        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("MM月dd日HH:mm", Locale.CHINA)
        val time = sdf.format(Date(brandCardVo.startTimeInMillisecond.orEmpty()))
        GxmDialog(activity, activity as LifecycleOwner)
            .message(
                text = ResourceUtil.formatString(
                    R.string.remind_me_when_start,
                    time
                )
            )
            .positiveButton(R.string.confirm) { doRemindMe(context) }
            .negativeButton(R.string.cancel)
            .show()
    }

    private fun doRemindMe(context: Context) {
        // checkRemindTime already shows its own toast on failure, so this returns silently.
        if (!checkRemindTime()) return

        if (!ActivityUtils.isNotificationEnabled(context)) {
            // This dialog uses the plain context with ui as lifecycle owner, unlike remindMe,
            // which uses the found activity.
            GxmDialog(context, ui as LifecycleOwner).apply {
                title(R.string.remind_me_when_title)
                message(R.string.remind_me_when_message)
                negativeButton(R.string.cancel)
                positiveButton(R.string.goto_open) {
                    ActivityUtils.openAppSettings(context)
                }
                showWithCheck()
            }
        } else {
            val scheme = ActivityUtils.getConfig("gxm_scheme").orEmpty()
            val host = ActivityUtils.getConfig("gxm_host").orEmpty()
            val schemeUrl =
                "${scheme}://$host/brand_activity?uuid=${brandCardVo.uuid}&name=${brandCardVo.brandName}&transition=present"
            LocalNotificationUtil.startNotification(
                context,
                brandCardVo.hashCode().toLong(),
                ResourceUtil.formatString(
                    R.string.remind_me_title,
                    brandCardVo.brandName.orEmpty()
                ),
                ResourceUtil.formatString(
                    R.string.remind_me_content,
                    brandCardVo.brandName.orEmpty()
                ),
                brandCardVo.brandLogoUrl,
                schemeUrl,
                Date(brandCardVo.startTimeInMillisecond.orEmpty()),
                channelName = ResourceUtil.getString(R.string.remind)
            )
            ToastHelper.showToast(R.string.remind_me_success)
        }
    }

    /**
     * End is checked before start, so an ended activity reports finished rather than started. For
     * example, with start 10:00 and end 12:00: 13:00 reports finished, 11:00 reports started, and
     * 09:00 returns true. A time exactly equal to the start passes because the comparison is
     * strict.
     */
    private fun checkRemindTime(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return when {
            // 已结束
            currentTimeMillis > brandCardVo.endTimeInMillisecond.orEmpty() -> {
                ToastHelper.showToast(R.string.activity_is_finish)
                false
            }
            // 已开始
            currentTimeMillis > brandCardVo.startTimeInMillisecond.orEmpty() -> {
                ToastHelper.showToast(R.string.activity_is_start2)
                false
            }
            else -> true
        }
    }
}
