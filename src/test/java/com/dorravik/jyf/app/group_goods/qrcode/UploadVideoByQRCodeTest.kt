package com.dorravik.jyf.app.group_goods.qrcode

import android.Manifest
import android.app.Activity
import android.view.View
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.group_goods.qrcode.scan.QRCodeForUploadVideoActivity
import com.dorravik.jyf.app.group_goods.qrcode.upload.UploadVideoByQRCodeActivity
import com.dorravik.jyf.app.group_goods.pickAndReport
import com.dorravik.jyf.app.group_goods.waitFor
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import com.dorravik.zxing.core.QRCodeView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.str

@RunWith(RobolectricTestRunner::class)
class UploadVideoByQRCodeTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Scans [code] on the scan page, records a video on the upload page it opens and submits it once uploaded. */
    private fun scanAndUpload(code: String): UploadVideoByQRCodeActivity {
        // Granted before the scan page opens, since it checks the camera permission before
        // decoding.
        shadowOf(from.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        Router.openQrcodeForUploadVideo(from)
        val scan = next(from) as QRCodeForUploadVideoActivity
        // Decoding starts once the camera permission is checked in the background; the camera reads the code until then
        waitFor { scan.findViewById<QRCodeView>(R.id.v_zxing).scan("jyf://app/scan_upload_video?code=$code"); shadowOf(scan).peekNextStartedActivity() != null }
        // A scanned upload link opens the upload page directly.
        val page = next(scan) as UploadVideoByQRCodeActivity
        // The link's code parameter reaches the upload page unchanged.
        assertEquals(code, page.mCode)

        pickAndReport(page)
        return page
    }

    @Test
    fun aScannedCodesVideoIsUploadedAndReportedToItsSale() {
        val page = scanAndUpload("UV-A2-7F3K")

        assertEquals(page.getString(R.string.report_video_success), ShadowToast.getTextOfLatestToast())
        val vod = backend.server.store.list("vodVideos").single().str("videoId")
        // The video joins a-2's existing two, so this code is tied to sale a-2 and not a-1.
        assertEquals(listOf("dv-3", "dv-4", vod), backend.server.store.list("deliveryVideos").filter { it.str("activityUuid") == "a-2" }.map { it.str("mediaId") })
        assertEquals(true, page.isFinishing)
    }

    @Test
    fun anExpiredCodeIsToldAndThePageCloses() {
        val page = scanAndUpload("UV-A1-0LD9")

        // The expired-code notice is a dialog, not a toast.
        assertEquals(page.getString(R.string.qrcode_lose_efficacy_hint), ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.tv_hint).text.toString())
        // Right after the notice the page is still open.
        assertEquals(false, page.isFinishing)
        // It then closes by itself, with no click on the dialog.
        waitFor { page.isFinishing }
        assertEquals(true, page.isFinishing)
        // Sale a-1 keeps just its two videos: nothing is reported for an expired code.
        assertEquals(2, backend.server.store.list("deliveryVideos").count { it.str("activityUuid") == "a-1" })
    }
}
