package com.dorravik.gxmvideoplayer

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.dorravik.foundation.TestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class GxmVideoPlayerTest {

    @Test
    fun fullScreenPlayerKeepsTheDownloadButton() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val player = GxmVideoPlayer(activity)
        var downloads = 0
        player.setShowDownload(true)
        player.setDownloadVideoListener { downloads++ }
        // The player is attached to the page before it goes full screen.
        activity.findViewById<FrameLayout>(android.R.id.content).addView(player)

        // The full-screen player is another view; the download setting and listener must carry
        // over to it.
        val full = player.startWindowFullscreen(activity, true, true)
        // Runs the posted work that brings up the full-screen view.
        shadowOf(Looper.getMainLooper()).idle()
        val download = full.findViewById<View>(R.id.download_iv)
        assertEquals(View.VISIBLE, download.visibility)
        download.performClick()
        // The listener set on the small player fires from the full-screen button.
        assertEquals(1, downloads)
    }
}
