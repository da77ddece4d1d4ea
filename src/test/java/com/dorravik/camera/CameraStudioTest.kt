package com.dorravik.camera

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.camera.component.cameraview.CameraView
import com.dorravik.camera.component.editor.ImageEditorActivity
import com.dorravik.camera.component.gallery.GalleryFragment
import com.dorravik.camera.component.gallery.MediaStoreHelper
import com.dorravik.camera.component.gallery.entity.Media
import com.dorravik.camera.component.preview.PhotoPreviewActivity
import com.dorravik.camera.component.preview.VideoPreviewActivity
import com.dorravik.camera.constant.CameraMode
import com.dorravik.camera.gxmcamera.R
import com.dorravik.foundation.TestApp
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestApp::class)
class CameraStudioTest {

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        CameraView.pictureSource = null
        CameraView.videoSource = null
    }

    @Test
    fun takePhotoPreviewItAndComplete() {
        CameraView.pictureSource = jpeg("lens.jpg", 40, 30)
        val studio = studio(CameraMode.PHOTO)
        val page = fragment<CameraFragment>(studio)

        page.findViewById<View>(R.id.tv_take_picture).performClick()
        idle()
        val photos = page.findViewById<RecyclerView>(R.id.rv_picture)
        assertEquals(1, photos.adapter!!.itemCount)
        assertEquals("8", page.findViewById<TextView>(R.id.tv_take_picture).text.toString())

        page.findViewById<View>(R.id.tv_preview).performClick()
        val started = shadowOf(studio).nextStartedActivityForResult
        val taken = started.intent.getStringArrayListExtra("extra_photo_list")!!
        assertTrue(File(taken[0]).readBytes().contentEquals(CameraView.pictureSource!!.readBytes()))
        val preview = Robolectric.buildActivity(PhotoPreviewActivity::class.java, started.intent).setup().get()
        assertEquals(1, preview.findViewById<RecyclerView>(R.id.rv_photo).adapter!!.itemCount)

        preview.findViewById<View>(R.id.tv_complete).performClick()
        val result = shadowOf(preview)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(studio).receiveResult(started.intent, result.resultCode, result.resultIntent)
        assertEquals(taken, studio.selectedPhotos)
    }

    @Test
    fun recordVideoPreviewItAndComplete() {
        CameraView.videoSource = File(RuntimeEnvironment.getApplication().cacheDir, "lens.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val studio = studio(CameraMode.VIDEO)
        val page = fragment<CameraFragment>(studio)

        studio.findViewById<View>(R.id.tv_video).performClick()
        idle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.rl_take_video).visibility)
        page.findViewById<View>(R.id.tv_take_video).performClick()
        idle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_record_time).visibility)
        // the studio allows one second: the camera stops by itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

        val started = shadowOf(studio).nextStartedActivityForResult
        assertEquals(819, started.requestCode)
        val path = started.intent.getStringExtra("camera_extra_video_path")!!
        assertTrue(File(path).readBytes().contentEquals(CameraView.videoSource!!.readBytes()))
        val preview = Robolectric.buildActivity(VideoPreviewActivity::class.java, started.intent).setup().get()
        assertEquals(path, shadowOf(preview.findViewById<VideoView>(R.id.v_video)).videoPath)

        preview.findViewById<View>(R.id.btn_complete).performClick()
        val result = shadowOf(preview)
        shadowOf(studio).receiveResult(started.intent, result.resultCode, result.resultIntent)
        assertEquals(listOf(path), studio.selectedVideos)
    }

    @Test
    fun pickPhotosOfAFolderFromTheGallery() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, TestMediaStore())
        val camera = addPhoto(1, "/sdcard/DCIM/Camera/a.jpg", "Camera", 100)
        addPhoto(2, "/sdcard/Pictures/Screenshots/b.jpg", "Screenshots", 200)
        addPhoto(3, "/sdcard/Pictures/Screenshots/empty.jpg", "Screenshots", 300, size = 0)
        val studio = studio(CameraMode.PHOTO)
        studio.findViewById<View>(R.id.tv_gallery).performClick()
        val page = fragment<GalleryFragment>(studio)
        val dirs = page.findViewById<RecyclerView>(R.id.rv_dir)
        waitFor { dirs.adapter?.itemCount == 2 }
        // the newest picture's folder comes first and is shown
        assertEquals("Screenshots", page.findViewById<TextView>(R.id.tv_dir_name).text.toString())
        // an empty file is left out
        assertEquals(1, page.findViewById<RecyclerView>(R.id.rv_photo).adapter!!.itemCount)

        dirs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals("Camera", page.findViewById<TextView>(R.id.tv_dir_name).text.toString())
        val grid = page.findViewById<RecyclerView>(R.id.rv_photo)
        assertEquals(1, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        page.findViewById<View>(R.id.tv_complete_num).performClick()
        assertEquals(listOf(camera), studio.selectedPhotos)

        // asked again, the loader hands back the cursor it has already read
        var again: List<Media>? = null
        MediaStoreHelper.getPhotoDirs(studio, Bundle(), object : MediaStoreHelper.MediaResultCallback {
            override fun onResultCallback(mediaList: List<Media>) { again = mediaList }
        })
        idle()
        assertEquals(2, again?.size)
    }

    @Test
    fun cropAPictureInTheEditor() {
        val picture = jpeg("wide.jpg", 400, 200)
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity::class.java)
            .putExtra(ImageEditorActivity.EXTRA_PHOTO_URL, picture.absolutePath)
        val editor = Robolectric.buildActivity(ImageEditorActivity::class.java, intent).setup().get()
        idle()
        // drag the right edge of the frame to the middle of the picture
        val overlay = editor.findViewById<View>(R.id.view_overlay)
        val right = overlay.width - overlay.paddingRight.toFloat()
        val middle = overlay.paddingLeft + (right - overlay.paddingLeft) / 2
        val y = overlay.height / 2f
        touch(overlay, MotionEvent.ACTION_DOWN, right, y)
        touch(overlay, MotionEvent.ACTION_MOVE, middle, y)
        touch(overlay, MotionEvent.ACTION_UP, middle, y)

        editor.findViewById<View>(R.id.iv_confirm).performClick()
        idle()
        val result = shadowOf(editor)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val cropped = BitmapFactory.decodeFile(result.resultIntent.getStringExtra(ImageEditorActivity.EXTRA_CROP_IMAGE_URL))
        assertEquals(200f, cropped.width.toFloat(), 2f)
        assertEquals(200f, cropped.height.toFloat(), 2f)
    }

    @Test
    fun editorClosesWhenThePictureIsMissing() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity::class.java)
            .putExtra(ImageEditorActivity.EXTRA_PHOTO_URL, "/sdcard/DCIM/gone.jpg")
        val editor = Robolectric.buildActivity(ImageEditorActivity::class.java, intent).setup().get()
        idle()
        assertTrue(editor.isFinishing)
        assertEquals(editor.getString(R.string.camera_local_photo_not_exist), ShadowToast.getTextOfLatestToast())
    }

    private fun studio(mode: CameraMode): TestStudioActivity {
        TestStudioActivity.mode = mode
        val studio = Robolectric.buildActivity(TestStudioActivity::class.java).setup().get()
        idle()
        return studio
    }

    private inline fun <reified T> fragment(studio: TestStudioActivity): View =
        studio.supportFragmentManager.fragments.first { it is T }.requireView()

    private fun addPhoto(id: Int, path: String, bucket: String, added: Long, size: Long = 1024): String {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns._ID, id)
            put(MediaStore.MediaColumns.DATA, path)
            put(MediaStore.MediaColumns.BUCKET_ID, bucket.hashCode().toString())
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket)
            put(MediaStore.MediaColumns.DATE_MODIFIED, added)
            put(MediaStore.MediaColumns.DATE_ADDED, added)
            put(MediaStore.MediaColumns.SIZE, size)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        }
        RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        return path
    }

    private fun jpeg(name: String, width: Int, height: Int): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLUE)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Runs the main looper until [done], while the media store's loader works on its own thread. */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
