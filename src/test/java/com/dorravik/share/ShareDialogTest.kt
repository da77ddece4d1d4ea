package com.dorravik.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.dorravik.jyf.app.utils.media.OnePicEntity
import com.dorravik.jyf.app.utils.media.ShareEntity
import com.dorravik.jyf.app.utils.media.ShareStrategyType
import com.dorravik.jyf.app.utils.media.TextEntity
import com.dorravik.jyf.app.utils.media.UrlEntity
import com.dorravik.jyf.app.utils.media.VideoEntity
import com.dorravik.jyf.app.utils.media.FileEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun shown(type: ShareStrategyType, entity: ShareEntity) = ShareDialog(activity, type, entity).apply { show() }

    /**
     * The visible share ways, kept in this fixed order so whole lists can be compared.
     */
    private fun ShareDialog.ways() = listOf(R.id.tv_wechat, R.id.tv_circle, R.id.tv_copy_url, R.id.tv_more)
        .filter { findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun eachKindOffersItsOwnWays() {
        // A URL offers every way but More, text drops Circle, a file offers only WeChat, and a
        // video offers WeChat and Circle.
        val all = listOf(R.id.tv_wechat, R.id.tv_circle, R.id.tv_copy_url)
        assertEquals(all, shown(ShareStrategyType.URL, ShareEntity(urlEntity = UrlEntity(activity, "https://a.example", "t", "d"))).ways())
        assertEquals(listOf(R.id.tv_wechat, R.id.tv_copy_url, R.id.tv_more), shown(ShareStrategyType.TEXT, ShareEntity(textEntity = TextEntity(activity, "文案"))).ways())
        assertEquals(listOf(R.id.tv_wechat), shown(ShareStrategyType.FILE, ShareEntity(fileEntity = FileEntity(activity, "file:///a.pdf", "a", null))).ways())
        assertEquals(listOf(R.id.tv_wechat, R.id.tv_circle), shown(ShareStrategyType.VIDEO, ShareEntity(videoEntity = VideoEntity(activity, "/v.mp4"))).ways())
    }

    @Test
    fun withoutWechatAPictureGoesThroughTheChooserAndALinkGoesNowhere() {
        val picture = File(activity.cacheDir, "p.jpg").apply { writeBytes(byteArrayOf(1)) }
        val dialog = shown(ShareStrategyType.ONE_PIC, ShareEntity(onePicEntity = OnePicEntity(activity, picture.absolutePath, "标题")))
        // No WeChat is installed in this test. Circle for one picture falls back to the system
        // chooser with the picture's file Uri as EXTRA_STREAM, and the dialog closes.
        dialog.findViewById<View>(R.id.tv_circle).performClick()
        assertFalse(dialog.isShowing)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Uri.fromFile(picture), chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // The link goes to the WeChat SDK, which finds no WeChat here
        val link = shown(ShareStrategyType.URL, ShareEntity(urlEntity = UrlEntity(activity, "https://a.example", "t", "d")))
        link.findViewById<View>(R.id.tv_wechat).performClick()
        assertFalse(link.isShowing)
        // The dialog closes even though nothing is started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
