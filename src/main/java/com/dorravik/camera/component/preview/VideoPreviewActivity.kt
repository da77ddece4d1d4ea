/*
 * Plays the video whose path arrives in the launching intent and, when the user confirms, returns
 * that path as the activity result. The lifecycle callbacks share playPos: onPause records the
 * position and pauses, and onResume starts again from it. The play button's icon and visibility
 * are changed from several places: its own click toggle, taps on the video area, playback
 * completion, resume and pause. A delayed runnable hides the button again after a tap.
 */
package com.dorravik.camera.component.preview

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.dorravik.camera.gxmcamera.R
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.ActivityUtils

class VideoPreviewActivity : BaseActivity() {
    private var isFromCamera = false
    private var videoPath: String? = null
    override fun getLayoutId(): Int {
        return R.layout.camera_a_video_preview
    }

    override fun getPageTitle(): String {
        return ""
    }

    private var playPos = 0
    private var isPlay = true
    override fun initPage(savedInstanceState: Bundle?) {
        // Only the camera flow shows the text back control; every other caller gets the icon
        // instead.
        isFromCamera = intent.getBooleanExtra("extra_is_from_camera", false)
        videoPath = intent.getStringExtra("camera_extra_video_path")
        if (isFromCamera) {
            findViewById<View>(R.id.iv_back).visibility = View.GONE
            findViewById<View>(R.id.tv_back).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.iv_back).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_back).visibility = View.GONE
        }
        findViewById<VideoView>(R.id.v_video).setVideoPath(videoPath)
        // Hides the play button again some time after the video area was tapped
        val hidePlayButton = Runnable {
            findViewById<View>(R.id.iv_play).visibility =
                View.GONE
        }
        findViewById<View>(R.id.iv_play).setOnClickListener {
            if (findViewById<VideoView>(R.id.v_video).isPlaying) {
                isPlay = false
                findViewById<VideoView>(R.id.v_video).pause()
                // Cancelling the pending hide keeps the play button on screen while the video is
                // paused.
                findViewById<VideoView>(R.id.v_video).removeCallbacks(hidePlayButton)
                (findViewById<View>(R.id.iv_play) as ImageView).setImageResource(R.drawable.camera_ic_play)
            } else {
                isPlay = true
                findViewById<VideoView>(R.id.v_video).start()
                (findViewById<View>(R.id.iv_play) as ImageView).setImageResource(R.drawable.camera_ic_pause)
            }
        }
        // Returning true marks the error as handled, so the completion listener is not also
        // called. The dialog cannot be dismissed, so the only way out is its button, which closes
        // the activity.
        findViewById<VideoView>(R.id.v_video).setOnErrorListener { mp, what, extra ->
            L.print(what.toString() + " + " + extra)
            GxmDialog(this, this)
                .message(R.string.camera_read_video_failure)
                .positiveButton { ActivityUtils.finishActivity(this@VideoPreviewActivity) }
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .showWithCheck()
            true
        }
        findViewById<View>(R.id.fl_video).setOnClickListener {
            findViewById<View>(R.id.iv_play).visibility = View.VISIBLE
            findViewById<VideoView>(R.id.v_video).removeCallbacks(hidePlayButton)
            // Removing first restarts the 3000 ms timer on each tap instead of stacking runnables.
            // For example, taps at 0 s and 2 s hide the button at 5 s.
            findViewById<VideoView>(R.id.v_video).postDelayed(hidePlayButton, 3000)
        }
        findViewById<VideoView>(R.id.v_video).setOnCompletionListener {
            (findViewById<View>(R.id.iv_play) as ImageView).setImageResource(R.drawable.camera_ic_play)
            findViewById<View>(R.id.iv_play).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.tv_back).setOnClickListener { ActivityUtils.finishActivity(this) }
        findViewById<View>(R.id.iv_back).setOnClickListener { ActivityUtils.finishActivity(this) }
        findViewById<View>(R.id.btn_complete).setOnClickListener {
            val intent: Intent = Intent()
            // The result is always a one-element list. If the path extra was absent, that element
            // is null.
            var list: ArrayList<String?> = arrayListOf(videoPath)
            intent.putExtra("video_extra_complete_list", list)

            setResult(RESULT_OK, intent)
            ActivityUtils.finishActivity(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume playPos is 0, so playback starts from the beginning.
        findViewById<VideoView>(R.id.v_video).start()
        findViewById<VideoView>(R.id.v_video).seekTo(playPos)
        (findViewById<View>(R.id.iv_play) as ImageView).setImageResource(R.drawable.camera_ic_pause)
        findViewById<View>(R.id.iv_play).visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // The position must be read before pause so that onResume can seek back to it.
        playPos = findViewById<VideoView>(R.id.v_video).currentPosition
        findViewById<VideoView>(R.id.v_video).pause()
        (findViewById<View>(R.id.iv_play) as ImageView).setImageResource(R.drawable.camera_ic_play)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback when the activity is destroyed.
        findViewById<VideoView>(R.id.v_video).stopPlayback()
    }
}
