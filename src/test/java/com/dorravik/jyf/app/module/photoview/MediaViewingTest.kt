package com.dorravik.jyf.app.module.photoview

import android.app.Activity
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.module.brand.BrandActiveActivity
import com.dorravik.jyf.app.module.photoview.video.GalleryFragmentActivity
import com.dorravik.jyf.app.module.photoview.video.GalleryGroupFragment
import com.dorravik.jyf.app.module.photoview.video.GalleryItemFragment
import com.dorravik.jyf.app.module.photoview.video.MediaGallery
import com.dorravik.jyf.app.module.photoview.video.MediaGalleryActivity
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.jyf.app.router.AppRouterLink
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaViewingTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun picturesOpenAtTheOneAskedFor() {
        Router.openPhotoView(from, listOf("https://img.shop.example/p/1.png", "https://img.shop.example/p/2.png", "https://img.shop.example/p/3.png"), 1)
        val page = next(from) as AppPhotoViewActivity

        assertEquals(1, page.findViewById<ViewPager>(R.id.photo_pager).currentItem)
        assertEquals("2/3", page.findViewById<TextView>(R.id.tv_photo_index).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_photo_save).visibility)
    }

    @Test
    fun aGalleryLinkWithItsControllerAsTextStillOpensTheGallery() {
        val groups = Uri.encode("""[{"groupName":"图片","items":[{"url":"https://img.shop.example/p/1.png","type":"PHOTO"}],"isSelected":true,"canPreviewList":false}]""")
        assertTrue(AppRouterLink.go(from, "jyf://app/media_gallery_inner?gallery_group_datas=$groups&controller=${Uri.encode("{}")}"))
        assertTrue(next(from) is MediaGalleryActivity)
    }

    @Test
    fun aGalleryGroupsVideosBeforePicturesAndOpensOnTheOneTapped() {
        val video = MediaInfo(mediaUrl = "https://video.shop.example/a1/brand.mp4", imgUrl = "https://img.shop.example/a1/brand.jpg")
        val pictures = listOf(MediaInfo(imgUrl = "https://img.shop.example/act/a1-1.png"), MediaInfo(imgUrl = "https://img.shop.example/act/a1-2.png"))
        MediaGallery(2, pictures + video).show(from)
        val page = next(from) as MediaGalleryActivity

        val gallery = page.supportFragmentManager.findFragmentByTag("media_fragment") as GalleryFragmentActivity
        assertEquals(listOf(from.getString(R.string.video), from.getString(R.string.image)), gallery.getGroups()!!.map { it.groupName })
        assertEquals(0, gallery.getCurrentGroupIndex())
        val group = gallery.childFragmentManager.fragments.filterIsInstance<GalleryGroupFragment>().first { it.galleryGroupEntity!!.groupName == from.getString(R.string.video) }
        val item = group.getCurrentItemFragment() as GalleryItemFragment
        assertEquals(video.mediaUrl, item.galleryItemData!!.url)
        assertEquals(View.VISIBLE, item.videoView.visibility)

        gallery.requireView().findViewById<ViewPager>(R.id.gallery_pager).currentItem = 1
        idle()
        assertEquals(1, gallery.getCurrentGroupIndex())
        assertEquals(0, gallery.getCurrentItemIndex())
        assertEquals(null, gallery.getCurrentVideo())
    }

    @Test
    fun aSalesSmallGalleryCountsItsItemsAndATapOpensTheFullOneThere() {
        // A picture beside the seed's first media of sale a-1
        val medias = backend.server.store.find("activities", "uuid", "a-1")!!.getAsJsonArray("activityMedias")[0].asJsonObject.getAsJsonArray("medias")
        medias.add(com.google.gson.JsonObject().apply { addProperty("mediaId", "m-2"); addProperty("imgUrl", "${backend.server.url}files/act-a1-2.png") })
        Router.openBrandActivity(from, "a-1", source = "首页")
        val sale = next(from) as BrandActiveActivity

        val small = sale.supportFragmentManager.findFragmentByTag("GALLERY_FRAGMENT_TAG") as GalleryFragmentActivity
        val group = small.childFragmentManager.fragments.filterIsInstance<GalleryGroupFragment>().single()
        fun count() = (group.requireView().findViewWithTag<ViewGroup>("INDICATOR_TAG").getChildAt(0) as TextView).text.toString()
        assertEquals("1/2", count())
        group.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        idle()
        assertEquals("2/2", count())

        // The controller's layer over the picture takes the tap
        val item = group.getCurrentItemFragment()!!.requireView() as ViewGroup
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { item.getChildAt(item.childCount - 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        val full = (next(sale) as MediaGalleryActivity).supportFragmentManager.findFragmentByTag("media_fragment") as GalleryFragmentActivity
        assertEquals(listOf("act-a1-1.png", "act-a1-2.png").map { "${backend.server.url}files/$it" }, full.getGroups()!!.single().items!!.map { it.url })
        assertEquals(1, full.getCurrentItemIndex())
    }
}
