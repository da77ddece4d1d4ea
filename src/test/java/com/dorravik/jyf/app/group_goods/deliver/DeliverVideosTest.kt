package com.dorravik.jyf.app.group_goods.deliver

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.app.group_goods.deliver.card.DeliverListFragment
import com.dorravik.jyf.app.group_goods.deliver.detail.UploadVideoByDeliverActivity
import com.dorravik.jyf.app.group_goods.pickAndReport
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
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
class DeliverVideosTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Media ids of the stored delivery videos of one sale, in store order; the assertions below
     * depend on that order.
     */
    private fun videos(uuid: String) = backend.server.store.list("deliveryVideos").filter { it.str("activityUuid") == uuid }.map { it.str("mediaId") }

    /**
     * Opens sale a-1's deliver list and returns its host page and the list's RecyclerView.
     */
    private fun openList(): Pair<CommonActivity, RecyclerView> {
        Router.openDeliverList(from, "a-1")
        val host = next(from) as CommonActivity
        val page = host.supportFragmentManager.findFragmentById(R.id.fl_container) as DeliverListFragment
        return host to page.requireView().findViewById(R.id.recycler_view)
    }

    /**
     * Every position must have a bound view holder, so this throws if a row is not laid out.
     */
    private fun RecyclerView.texts() = (0 until adapter!!.itemCount).map {
        findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_description).text.toString()
    }

    @Test
    fun aDeliveryVideoIsDeletedOnlyOnceConfirmed() {
        val (_, list) = openList()
        assertEquals(listOf("今日发货 32 件", "打包中"), list.texts())

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_delete).performClick()
        // Cancelling must leave both videos in the store and both rows in the list.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        idle()
        assertEquals(listOf("dv-1", "dv-2"), videos("a-1"))

        // Row 0 is still the first video, so the same row is deleted, this time confirmed.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        assertEquals(listOf("dv-2"), videos("a-1"))
        assertEquals(listOf("打包中"), list.texts())
    }

    @Test
    fun aVideoUploadedForADeliveryIsReportedToItsSale() {
        // Granted up front so the upload page can record without stopping to ask for them.
        shadowOf(from.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        val (host, _) = openList()
        host.findViewById<View>(R.id.toolbar_right_tv).performClick()
        val page = next(host) as UploadVideoByDeliverActivity

        pickAndReport(page)

        assertEquals(page.getString(R.string.report_video_success), ShadowToast.getTextOfLatestToast())
        val vod = backend.server.store.list("vodVideos").single().str("videoId")
        // The newly reported video is added after the sale's two existing ones.
        assertEquals(listOf("dv-1", "dv-2", vod), videos("a-1"))
        assertEquals(true, page.isFinishing)
    }
}
