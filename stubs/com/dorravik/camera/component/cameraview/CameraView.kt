// Stand-in for the camera library's CameraView: no camera here, its device takes pictures and videos from the files set in the companion.
package com.dorravik.camera.component.cameraview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dorravik.camera.component.cameraview.controls.AudioMode
import com.dorravik.camera.component.cameraview.controls.CameraMode
import com.dorravik.camera.component.cameraview.controls.FlashMode
import com.dorravik.camera.component.cameraview.size.AspectRatio
import com.dorravik.camera.component.cameraview.size.Size
import com.dorravik.camera.component.cameraview.size.SizeSelector
import java.io.File

/**
 * Opens while its lifecycle owner is resumed. A picture is the bytes of [pictureSource]; a video
 * is [videoSource] copied to the file asked for, when stopped or after [videoMaxDuration] ms.
 * Listeners are called on the main thread, after the call that caused them.
 */
class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var flash = FlashMode.OFF
    var mode = CameraMode.PICTURE
    var audio = AudioMode.ON
    var videoMaxDuration = 0

    private val listeners = mutableListOf<CameraListener>()
    private val handler = Handler(Looper.getMainLooper())
    private val stopVideo = Runnable { stopVideo() }
    private var opened = false
    private var videoFile: File? = null

    fun setLifecycleOwner(owner: LifecycleOwner) {
        // This stub reacts only to resume and pause; the library's view also destroys itself on
        // ON_DESTROY.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> open()
                Lifecycle.Event.ON_PAUSE -> close()
                else -> {}
            }
        })
    }

    fun addCameraListener(listener: CameraListener) {
        listeners.add(listener)
    }

    // The device's frames come from files at their own size: the sizes chosen are not applied.
    fun setPictureSize(selector: SizeSelector) {}

    fun setPreviewStreamSize(selector: SizeSelector) {}

    fun setVideoSize(selector: SizeSelector) {}

    fun open() {
        if (opened) return
        opened = true
        val ratios = sizes.map { AspectRatio.of(it.width, it.height) }.toSet()
        val options = CameraOptions(sizes, ratios, sizes, sizes)
        dispatch { it.onCameraOpened(options) }
    }

    fun close() {
        if (!opened) return
        stopVideo()
        opened = false
        dispatch { it.onCameraClosed() }
    }

    fun takePicture() {
        if (!opened) return
        val source = pictureSource
        if (source == null || !source.isFile) {
            dispatch { it.onCameraError(CameraException("no picture from the device")) }
        } else {
            val result = PictureResult(source.readBytes())
            dispatch { it.onPictureTaken(result) }
        }
    }

    fun takeVideo(file: File) {
        if (!opened || videoFile != null) return
        videoFile = file
        dispatch { it.onVideoRecordingStart() }
        if (videoMaxDuration > 0) {
            handler.postDelayed(stopVideo, videoMaxDuration.toLong())
        }
    }

    fun stopVideo() {
        val file = videoFile ?: return
        videoFile = null
        handler.removeCallbacks(stopVideo)
        dispatch { it.onVideoRecordingEnd() }
        val source = videoSource
        if (source == null || !source.isFile) {
            dispatch { it.onCameraError(CameraException("no video from the device")) }
        } else {
            source.copyTo(file, true)
            dispatch { it.onVideoTaken(VideoResult(file)) }
        }
    }

    private fun dispatch(event: (CameraListener) -> Unit) {
        handler.post { listeners.toList().forEach(event) }
    }

    companion object {
        /** What the device's lens sees: a JPEG file for pictures, a video file for videos. */
        var pictureSource: File? = null
        var videoSource: File? = null
        /** The device's picture, preview and video sizes. */
        var sizes = listOf(Size(1080, 1440), Size(1080, 1920), Size(1080, 1080))
    }
}
