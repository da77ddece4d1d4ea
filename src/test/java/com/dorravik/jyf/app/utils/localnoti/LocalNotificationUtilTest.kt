package com.dorravik.jyf.app.utils.localnoti

import android.app.NotificationManager
import android.content.Context
import com.dorravik.foundation.TestApp
import com.dorravik.jyf.app.utils.XingeController
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class LocalNotificationUtilTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun notify(id: Long) = LocalNotificationUtil.startNotification(context, id, "品牌特卖即将结束", "还剩一小时",
        null, "jyf://app/brand_activity?uuid=b1", Date(), channelId = "cut_off", channelName = "截单提醒")

    @Test
    fun aReminderIsPostedUnderItsIdWithItsLinkBehindTheTap() {
        XingeController.enablePush(true)
        // The notification is posted under the absolute value of the id: -42 appears as 42. The
        // tap payload keeps the signed -42.
        notify(-42L)
        val shown = shadowOf(manager).getNotification(42)
        assertEquals("品牌特卖即将结束", shadowOf(shown).contentTitle)
        assertEquals("还剩一小时", shadowOf(shown).contentText)
        assertEquals("cut_off", shown.channelId)
        val tap = shadowOf(shown.contentIntent).savedIntent
        // The tap intent carries the deep link and the id as JSON in its custom_content extra.
        val content = JSONObject(tap.getStringExtra("custom_content")!!)
        assertEquals("jyf://app/brand_activity?uuid=b1", content.getString("deepLink"))
        assertEquals(-42L, content.getLong("notiId"))
    }

    @Test
    fun nothingIsPostedWhilePushIsTurnedOff() {
        // The push switch is turned back on at the end, and the other test also sets it itself
        // rather than relying on its state.
        XingeController.enablePush(false)
        notify(7L)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        XingeController.enablePush(true)
    }
}
