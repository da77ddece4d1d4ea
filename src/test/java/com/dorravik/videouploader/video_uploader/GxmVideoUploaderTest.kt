package com.dorravik.videouploader.video_uploader

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.dorravik.foundation.TestApp
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.impl.ApolloBinderManagerImpl
import com.dorravik.foundation.base.impl.DisposableManagerImpl
import com.dorravik.foundation.base.impl.ViewDisplayImpl
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.foundation.component.commonpager.ICommonPager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class GxmVideoUploaderTest {

    /** The upload page: shows the loading dialog while the video is prepared. */
    private val page = object : BaseUi {
        override val viewDisplay = ViewDisplayImpl()
        override val disposableManager = DisposableManagerImpl()
        override val apolloManager = ApolloBinderManagerImpl()
        override var commonPager: ICommonPager? = null
    }

    /** Answers the signature request with [status] and a signature. */
    private lateinit var server: HttpServer
    private var status = 200
    private lateinit var activity: FragmentActivity
    private lateinit var video: File
    private var state: Pair<Int, String>? = null
    private var result: TXUGCPublishTypeDef.TXPublishResult? = null
    private var received: ByteArray? = null

    private val listener = object : TXUGCPublishTypeDef.ITXVideoPublishListener {
        override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {}
        override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult) {
            this@GxmVideoUploaderTest.result = result
        }
    }

    @Before
    fun setUp() {
        // Port 0 lets the OS pick a free port, which is read back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/getSignature") { exchange ->
            val body = """{"code":"SUCCESS","signature":"sig-1"}""".toByteArray()
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // The VOD upload: the signed video's bytes in, its id out
        server.createContext("/vod/sig-1/") { exchange ->
            received = exchange.requestBody.readBytes()
            val body = """{"code":"SUCCESS","videoId":"v-1","videoURL":"https://vod.example/v-1.mp4"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // Points the stored API base URL at this local server.
        SharedPreHelper.instance.setStringValue(HostConfig.KEY_API_URL, "http://127.0.0.1:${server.address.port}/")
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        page.disposableManager.init(activity)
        page.viewDisplay.init(activity, page.disposableManager)
        // 200,000 bytes of a repeating 0..255 pattern, because toByte wraps: 255 becomes -1 and
        // 256 becomes 0. A changed or cut-short upload then fails the byte comparison.
        video = File(activity.filesDir, "clip.mp4").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /**
     * Drains the main looper every 10 ms until [until] holds or 10 s pass. The server answers on
     * its own thread meanwhile.
     */
    private fun upload(until: () -> Boolean) {
        val uploader = GxmVideoUploader(activity, "http://127.0.0.1:${server.address.port}/getSignature")
        uploader.uploadVideo(page, video.path, listener) { status, path -> state = status to path }
        val end = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun compressesThenUploadsTheCompressedCopy() {
        upload { result != null }

        val (code, uploaded) = state!!
        assertEquals(TXUGCPublishTypeDef.PUBLISH_RESULT_OK, code)
        // The reported path is the compressed copy, not the source. The bytes the server receives
        // still equal the source file's.
        assertNotEquals(video.path, uploaded)
        assertTrue(uploaded.contains("compress"))
        assertEquals(TXUGCPublishTypeDef.PUBLISH_RESULT_OK, result!!.retCode)
        assertEquals("v-1", result!!.videoId)
        assertArrayEquals(video.readBytes(), received)
    }

    @Test
    fun failedSignatureReportsTheOriginalPathAndUploadsNothing() {
        status = 500
        // A 500 from the signature endpoint ends with code 2001 and the original path.
        upload { state != null }

        assertEquals(2001 to video.path, state)
        // One more drain, so a late onPublishComplete would be seen before asserting that none
        // came.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(result)
    }
}
