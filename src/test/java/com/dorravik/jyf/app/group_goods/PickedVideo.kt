package com.dorravik.jyf.app.group_goods

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import com.dorravik.jyf.R
import com.dorravik.jyf.idle
import com.dorravik.jyf.app.module.camera.CameraActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/**
 * Hands [page] a 1280x720 video as the camera page it started last returns it, the frame and sizes
 * being what the device's retriever reads from it.
 */
fun returnVideo(page: Activity): File {
    // The permission check answers from a background task; the pages started before are in the same list
    var camera: ShadowActivity.IntentForResult? = null
    // Waits up to 10 s for the camera page to be started.
    waitFor {
        // Each call takes one started page off the list, so the pages started before the camera
        // are passed over and dropped.
        camera = generateSequence { shadowOf(page).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == CameraActivity::class.java.name }
        camera != null
    }
    val clip = File(page.filesDir, "clip.mp4").apply { writeBytes(ByteArray(50_000) { it.toByte() }) }
    ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280")
    ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720")
    ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
    val frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888)
    // The retriever's frame at no time given (the shadow reads it at 1 µs) and at -1 (the first)
    ShadowMediaMetadataRetriever.addFrame(clip.path, 1, frame)
    ShadowMediaMetadataRetriever.addFrame(clip.path, -1, frame)
    // camera!! throws when no camera page was started within the wait. The camera's result is a
    // list of paths under "video".
    shadowOf(page).receiveResult(camera!!.intent, Activity.RESULT_OK, Intent().putExtra("video", arrayListOf(clip.path)))
    return clip
}

/** Picks a video on [page], which uploads it, and reports it once uploaded. */
fun pickAndReport(page: Activity) {
    page.findViewById<View>(R.id.ll_choose_content).performClick()
    returnVideo(page)
    val report = page.findViewById<View>(R.id.tv_upload_video)
    // The report button is enabled once the upload is done.
    waitFor { report.isEnabled }
    report.performClick()
    idle()
}

/** Runs the main looper until [done] (an upload runs on its own thread). */
fun waitFor(done: () -> Boolean) {
    // Returns after 10 s even if [done] never holds; the caller's own check then fails.
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives the upload thread time to run.
        Thread.sleep(10)
    }
}
