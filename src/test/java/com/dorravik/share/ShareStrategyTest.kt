package com.dorravik.share

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.webkit.MimeTypeMap
import com.dorravik.foundation.TestApp
import com.dorravik.jyf.app.utils.media.FileEntity
import com.dorravik.jyf.app.utils.media.MultiPicEntity
import com.dorravik.jyf.app.utils.media.OnePicEntity
import com.dorravik.jyf.app.utils.media.TextEntity
import com.dorravik.jyf.app.utils.media.VideoEntity
import com.dorravik.share.factory.strategy.FileShareStrategy
import com.dorravik.share.factory.strategy.MultiPicShareStrategy
import com.dorravik.share.factory.strategy.OnePicShareStrategy
import com.dorravik.share.factory.strategy.TextShareStrategy
import com.dorravik.share.factory.strategy.VideoShareStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ShareStrategyTest {
    private val wechat = "com.tencent.mm"
    private val friendUi = "com.tencent.mm.ui.tools.ShareImgUI"
    private val timelineUi = "com.tencent.mm.ui.tools.ShareToTimeLineUI"
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Registers a WeChat package with the given versionCode and both of its share screens. Each
     * screen accepts SEND and SEND_MULTIPLE for images, text and video, so intents aimed at those
     * components resolve.
     */
    private fun installWechat(versionCode: Int) {
        val pm = shadowOf(activity.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = wechat
            @Suppress("DEPRECATION")
            this.versionCode = versionCode
            applicationInfo = ApplicationInfo().apply { packageName = wechat }
        })
        for (ui in listOf(friendUi, timelineUi)) {
            val component = ComponentName(wechat, ui)
            pm.addActivityIfNotPresent(component)
            for (action in listOf(Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE)) {
                pm.addIntentFilterForActivity(component, IntentFilter(action).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    addDataType("image/*")
                    addDataType("text/plain")
                    addDataType("video/*")
                })
            }
        }
    }

    /**
     * A small real file in the cache dir, so its file Uri points at existing bytes.
     */
    private fun picture(name: String) = File(activity.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }

    private fun started(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun textGoesStraightToWechatFriendsAndIsCopied() {
        installWechat(1400)
        val strategy = TextShareStrategy(TextEntity(activity, "今日上新"))
        // Text goes straight to the friend screen as text/plain, with no chooser.
        strategy.shareWechat()
        val intent = started()!!
        assertEquals(ComponentName(wechat, friendUi), intent.component)
        assertEquals("text/plain", intent.type)
        assertEquals("今日上新", intent.getStringExtra(Intent.EXTRA_TEXT))

        // copyUrl puts the text itself on the clipboard as the first clip item.
        strategy.copyUrl()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("今日上新", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun onePictureToCircleCarriesTheFileAndCaption() {
        installWechat(1400)
        val file = picture("a.jpg")
        OnePicShareStrategy(OnePicEntity(activity, file.absolutePath, "标题")).shareCircle()
        val intent = started()!!
        assertEquals(ComponentName(wechat, timelineUi), intent.component)
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals(Uri.fromFile(file), intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The caption travels in the "Kdescription" extra, not in EXTRA_TEXT.
        assertEquals("标题", intent.getStringExtra("Kdescription"))
    }

    @Test
    fun severalPicturesGoToFriendsTogetherButNewWechatCircleGetsTheFirstOnly() {
        installWechat(1400)
        val files = listOf(picture("1.jpg"), picture("2.jpg"), picture("3.jpg"))
        val strategy = MultiPicShareStrategy(MultiPicEntity(activity, files.map { it.absolutePath }, "文案"))

        // Friends get every picture in one SEND_MULTIPLE, in list order.
        strategy.shareWechat()
        val friends = started()!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, friends.action)
        assertEquals(ComponentName(wechat, friendUi), friends.component)
        assertEquals(files.map { Uri.fromFile(it) }, friends.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))

        // With versionCode 1400 the timeline gets a single SEND: of three files, only files[0] is
        // carried.
        strategy.shareCircle()
        val circle = started()!!
        assertEquals(Intent.ACTION_SEND, circle.action)
        assertEquals(ComponentName(wechat, timelineUi), circle.component)
        assertEquals(Uri.fromFile(files[0]), circle.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun severalPicturesToCircleWithoutWechatOnlyTellsSo() {
        // Without WeChat nothing is started, and only a toast is shown.
        MultiPicShareStrategy(MultiPicEntity(activity, listOf(picture("1.jpg").absolutePath))).shareCircle()
        assertNull(started())
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun videoIsSentByItsMimeTypeAndAMissingOneIsNot() {
        // Robolectric's MimeTypeMap starts with no mappings, and the video's type is taken from
        // its extension, so the mp4 mapping is added here.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4")
        installWechat(1400)
        val video = File(activity.cacheDir, "v.mp4").apply { writeBytes(byteArrayOf(0)) }
        VideoShareStrategy(VideoEntity(activity, video.absolutePath)).shareWechat()
        val intent = started()!!
        assertEquals(ComponentName(wechat, friendUi), intent.component)
        assertEquals("video/mp4", intent.type)
        assertEquals(Uri.parse(video.absolutePath), intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // A path with no file behind it sends nothing.
        VideoShareStrategy(VideoEntity(activity, File(activity.cacheDir, "gone.mp4").absolutePath)).shareWechat()
        assertNull(started())
    }

    @Test
    fun fileWithoutWechatOpensTheChooserWithTheFile() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        val file = File(activity.cacheDir, "对账单.pdf").apply { writeBytes(byteArrayOf(0)) }
        val uri = Uri.fromFile(file).toString()
        // WeChat is not installed here, so the file goes to the system chooser. The title becomes
        // the subject and the description the text.
        FileShareStrategy(FileEntity(activity, uri, "对账单", "三月")).shareWechat()
        val chooser = started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val inner = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", inner.type)
        assertEquals("对账单", inner.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("三月", inner.getStringExtra(Intent.EXTRA_TEXT))
        // The Uri string given to FileEntity is passed through unchanged.
        assertEquals(Uri.parse(uri), inner.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }
}
