package com.dorravik.jyf.app.module.forward

import android.Manifest
import android.app.Activity
import android.provider.MediaStore
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.module.forward.imagecreator.OnePictureWithInfoLayout
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import server.strings
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ForwardPictureTest {
    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() = readyToForward()

    @Test
    fun aForwardPictureIsMadeOfTheGoodsPicturesAndSavedToTheGallery() {
        // the seed goods' pictures, downloaded from the backend stand-in as a forward does
        val urls = listOf("g-1", "g-2").map { backend.server.store.find("goods", "id", it)!!.strings("itemImages").first() }
        // Goods g-1 of sale a-1, carrying the pictures of both g-1 and g-2.
        val goods = BrandGoodsVo("g-1", "a-1", "QM2301", "真丝衬衫", itemImages = urls)
        // blockingFirst waits for the downloads running on the io threads.
        val pictures = ForwardUtil.resizePictures(urls, 600, 100).blockingFirst()
        val path = GoodsImagePuzzle.build(from, goods, BrandCardVo("a-1", brandName = "青木女装"), "99.00", OnePictureWithInfoLayout()) {
            picPaths = pictures
            imageMaxWidth = 600
        }.createMergeImage()!!
        // The merged picture was written to a non-empty file.
        assertTrue(File(path).length() > 0)

        // Saving needs write permission, so it is granted before the viewer opens.
        shadowOf(from.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Router.openPhotoView(from, listOf(path), 0, allowSave = true)
        val viewer = next(from)
        settle()
        viewer.findViewById<android.view.View>(R.id.tv_photo_save).performClick()
        // Glide loads the picture on threads of its own
        val until = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < until) settle()
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast())
        // The saved picture was inserted under the external images URI.
        assertTrue(shadowOf(viewer.contentResolver).insertStatements.any { it.uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) })
    }

    @Test
    fun theInvitationPictureCarriesTheCodeIntoTheGallery() {
        Router.openShareContact(from)
        val page = next(from) as BaseActivity
        settle()
        // The invitation picture is built only after the page has settled.
        val path = MergeInviteImageUtil.createMergeImage(page, null, "林小店", "JYF8K2P")
        assertTrue(File(path).length() > 0)
        // The file was handed to the media scanner.
        assertTrue(path in ShadowMediaScannerConnection.getSavedPaths())
    }
}
