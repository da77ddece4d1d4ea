package com.dorravik.jyf.app.module.imagecrop

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.TextView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ImageCropTest {
    @get:Rule val backend = ShopBackend()
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun aPictureIsCroppedAndSavedThenHandedBack() {
        val picture = folder.newFile("picture.png")
        // A 400 by 200 picture, so its sides are 2:1.
        ImageIO.write(BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", picture)
        // a device's storage, with its camera folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The camera folder is created so the cropped picture can be saved there.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openImageCrop(from, picture.absolutePath, true)
        val page = next(from) as ImageCropActivity

        page.findViewById<TextView>(R.id.toolbar_right_tv).performClick()
        // The crop and the save run before the result is read.
        idle()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The result's data is the path of the saved file.
        assertTrue(File(shadowOf(page).resultIntent.data!!.path!!).exists())
        // the 2:1 picture comes back cut to the square frame
        assertEquals(1.0, BitmapFactory.decodeFile(shadowOf(page).resultIntent.data!!.path).run { width.toDouble() / height }, 0.01)
    }
}
