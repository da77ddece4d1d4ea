/*
 * Schedules a local notification through the XGPushManager SDK. An XGLocalMessage is filled with
 * ids, text, the trigger day and time, and a custom content map carrying the deep link, image,
 * channel, statistics data and the logged-in member id. The message is then handed to
 * addLocalNotification.
 */
package com.dorravik.jyf.app.utils.localnoti

import android.content.Context
import com.dorravik.jyf.app.manager.LoginManager
import com.tencent.android.tpush.XGLocalMessage
import com.tencent.android.tpush.XGPushManager
import unnamed.toTimeFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

object LocalNotificationUtil {

    /**
     * 开启本地通知
     *
     * @param context 上下文
     * @param notificationId 通知id
     * @param title 标题
     * @param content 内容
     * @param imgUrl 右侧图片
     * @param deepLink 链接
     * @param date 开始时间
     * @param channelId 通知渠道id，可为空
     * @param channelName 通知渠道名字，可为空
     */
    fun startNotification(
      context: Context,
      notificationId: Long,
      title: String,
      content: String,
      imgUrl: String?,
      deepLink: String,
      date: Date,
      showStatisticEventId: String? = null,
      showStatisticParams: Map<String, String>? = null,
      channelId: String? = "",
      channelName: String? = ""
    ) {
        val message = XGLocalMessage()
        // abs makes both ids non-negative, so -42 becomes 42 here, while customContent's notiId
        // keeps the signed -42.
        message.busiMsgId = abs(notificationId)
        message.msgId = abs(notificationId)
        message.type = 2
        message.title = title
        message.content = content

        // The day is sent as a yyyyMMdd string, and the hour and minute are sent separately. All
        // of them are read from the Date in the device's default time zone.
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        val dateString = dateFormat.format(date)
        message.date = dateString
        message.hour = date.hours.toTimeFormat().toString()
        message.min = date.minutes.toTimeFormat().toString()

        // A null imgUrl, channelId or channelName becomes an empty string, but the two statistic
        // values are passed through even when null.
        val customContentMap = mapOf(
          "localNoti" to true,
          "notiId" to notificationId,
          "deepLink" to deepLink,
          "imgUrl" to (imgUrl ?: ""),
          "userID" to LoginManager.getLoggedInMemberId(),
          "channelID" to (channelId ?: ""),
          "channelName" to (channelName ?: ""),
          "showStatisticEventId" to showStatisticEventId,
          "showStatisticParams" to showStatisticParams
        )
        // The map is copied into a HashMap, which is the type assigned to customContent.
        val customContent = HashMap<String, Any?>(customContentMap)
        message.customContent = customContent

        XGPushManager.addLocalNotification(context, message)
    }
}
