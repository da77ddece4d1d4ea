package com.dorravik.foundation.component

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.alibaba.sdk.android.oss.ServiceException
import com.dorravik.foundation.TestApp
import com.dorravik.foundation.TestServer
import com.dorravik.foundation.component.oss.ImageInfoEntity
import com.dorravik.foundation.component.oss.upload.RxImageUploadInfoBean
import com.dorravik.foundation.component.oss.upload.RxImageUploadModel
import com.dorravik.foundation.idleMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RxImageUploadModelTest {

    /**
     * Each test assigns this before uploading, and tearDown stops it.
     */
    private lateinit var server: TestServer

    @After
    fun tearDown() = server.stop()

    /** A picked 2000x1000 PNG photo. */
    private fun pickedImage(): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        // The picture is 2000x1000 and saved as a lossless PNG, so a JPEG re-encode comes out
        // smaller.
        val bitmap = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun upload(image: ImageInfoEntity): List<Any> {
        val events = mutableListOf<Any>()
        // Items, any error and "done" on completion are recorded in the order they arrive.
        RxImageUploadModel().uploadImages(listOf(image)).subscribe({ events.add(it) }, { events.add(it) }, { events.add("done") })
        // Polls the main looper about every 20 ms until completion or an error, giving up after 20
        // s.
        val end = System.currentTimeMillis() + 20000
        while (events.none { it == "done" || it is Throwable } && System.currentTimeMillis() < end) {
            idleMain()
            Thread.sleep(20)
        }
        return events
    }

    @Test
    fun aPickedImageIsCompressedUploadedAndGetsItsUploadedUrl() {
        server = TestServer { method, uri, _ ->
            when {
                // server is only read when a request arrives, after the lateinit is set. The
                // endpoint points back here, so the upload PUT reaches this server.
                method == "GET" -> 200 to """{"code":"SUCCESS","stsData":{"accessKeyId":"id","accessKeySecret":"secret",
                    "securityToken":"token","expiration":"2099-01-01T00:00:00Z","bucket":"photos","endpoint":"${server.url}"}}"""
                // The bucket name is the first path segment of the PUT.
                method == "PUT" && uri.startsWith("/photos/") -> 200 to ""
                else -> 404 to ""
            }
        }
        val picked = pickedImage()
        val image = ImageInfoEntity(0, "file://" + picked.path)

        val events = upload(image)

        assertEquals("done", events.last())
        // The last event is "done", so the one before it is the upload result.
        assertTrue((events[events.size - 2] as RxImageUploadInfoBean).isSuccess)
        val put = server.requests.indexOfFirst { it.startsWith("PUT /photos/user_upload/app-upload-") }
        assertTrue(server.requests.toString(), put >= 0)
        // the uploaded object is the photo re-encoded as a JPEG, its longer side at most 1280
        val uploaded = server.bodies[put]
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size, bounds)
        assertEquals("image/jpeg", bounds.outMimeType)
        // The picked 2000x1000 picture comes out 1000 wide.
        assertEquals(1000, bounds.outWidth)
        assertTrue(uploaded.size < picked.length())
        // On success, image.url is replaced by an address ending in the uploaded object's key.
        assertTrue(image.url!!, image.url!!.endsWith(server.requests[put].substringAfter("PUT /photos/")))
    }

    @Test
    fun aRefusedUploadEndsInAnError() {
        server = TestServer { method, _, _ ->
            if (method == "GET") 200 to """{"code":"SUCCESS","stsData":{"bucket":"photos","endpoint":"${server.url}",
                "accessKeyId":"id","accessKeySecret":"secret","securityToken":"token","expiration":"2099-01-01T00:00:00Z"}}"""
            else 403 to """<?xml version="1.0" encoding="UTF-8"?><Error><Code>AccessDenied</Code><Message>denied</Message></Error>"""
        }
        val image = ImageInfoEntity(0, "file://" + pickedImage().path)

        val events = upload(image)

        // The 403 from the PUT reaches the subscriber as a ServiceException carrying that status.
        assertEquals(events.toString(), 403, (events.last() as ServiceException).statusCode)
        // A failed upload leaves image.url as the local file address.
        assertTrue(image.url!!.startsWith("file://"))
    }
}
