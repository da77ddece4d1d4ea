package com.dorravik.jyf.app.module.camera

import android.app.Activity
import android.os.Environment
import android.view.View
import com.dorravik.camera.component.cameraview.CameraView
import com.dorravik.camera.component.preview.VideoPreviewActivity
import com.dorravik.camera.gxmcamera.R
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {

    @After
    fun tearDown() {
        // videoSource is shared by every CameraView; cleared so later tests don't record this
        // file.
        CameraView.videoSource = null
    }

    @Test
    fun aRecordedVideoGoesBackToThePageThatAsked() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 64 known bytes standing in for the camera's recording, compared byte for byte at the
        // end.
        CameraView.videoSource = File(from.cacheDir, "lens.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        Router.openCamera(from, 1, 4369)
        val camera = next(from) as CameraActivity

        camera.findViewById<View>(R.id.tv_video).performClick()
        idle()
        camera.findViewById<View>(R.id.tv_take_video).performClick()
        idle()
        camera.findViewById<View>(R.id.v_progress).performClick()
        idle()
        val preview = shadowOf(camera).nextStartedActivityForResult
        // The preview is started from the intent the camera sent, as the system would.
        val player = Robolectric.buildActivity(VideoPreviewActivity::class.java, preview.intent).setup().get()
        player.findViewById<View>(R.id.btn_complete).performClick()
        // Robolectric does not pass results between activities by itself, so the preview's result
        // is handed back here.
        shadowOf(camera).receiveResult(preview.intent, shadowOf(player).resultCode, shadowOf(player).resultIntent)

        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val video = shadowOf(camera).resultIntent.getSerializableExtra("video") as List<*>
        // The returned path is one file holding exactly the source's bytes.
        assertTrue(File(video.single() as String).readBytes().contentEquals(CameraView.videoSource!!.readBytes()))
        assertTrue(camera.isFinishing)
    }
}
