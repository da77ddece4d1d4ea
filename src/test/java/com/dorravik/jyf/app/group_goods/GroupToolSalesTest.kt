package com.dorravik.jyf.app.group_goods

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityInfo
import com.dorravik.jyf.app.group_goods.activity.detail.GroupToolActivityDetailActivity
import com.dorravik.jyf.app.group_goods.activity.list.GroupToolActivitiesActivity
import com.dorravik.jyf.app.group_goods.activity.list.PublishedActivitiesFragment
import com.dorravik.jyf.app.group_goods.activity.list.WaitPublishActivitiesFragment
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.str
import server.strings

@RunWith(RobolectricTestRunner::class)
class GroupToolSalesTest {

    @get:Rule
    val backend = ShopBackend()

    /**
     * A plain page for the router to start from; next then brings up the page it started.
     */
    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Cells whose data is not a sale are dropped; an item that is not a BaseRecyclerCell throws.
     */
    private fun RecyclerView.sales() = (adapter as ItemAdapter<*, *>).items.mapNotNull { (it as BaseRecyclerCell<*, *>).data as? ToolActivityInfo }

    private fun tool(uuid: String) = backend.server.store.list("toolActivities").first { it.str("activityUuid") == uuid }

    /** The media groups' grids of the detail page, in order. */
    private fun GroupToolActivityDetailActivity.grids() = findViewById<LinearLayout>(R.id.ll_media_groups).let { groups ->
        (0 until groups.childCount).map { groups.getChildAt(it).findViewById<GroupToolControlView>(R.id.gtcv_media) }
    }

    @Test
    fun toolSalesListTheWaitingAndThePublishedByDay() {
        Router.openGroupToolActivities(from)
        val page = next(from) as GroupToolActivitiesActivity

        val waiting = page.supportFragmentManager.fragments.filterIsInstance<WaitPublishActivitiesFragment>().single()
        // The waiting sales, in the list's order.
        assertEquals(listOf("a-2", "a-3"), waiting.requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view).sales().map { it.uuid })
        val published = page.supportFragmentManager.fragments.filterIsInstance<PublishedActivitiesFragment>().single()
        val list = published.requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view)
        assertEquals(listOf("a-1"), list.sales().map { it.uuid })
        assertEquals(2, list.sales().single().deliveryVideoNum)
    }

    @Test
    fun aRecordedVideoIsUploadedIntoItsGroupAndTheSaleSavedThenPublished() {
        Router.openGroupToolActivityDetail(from, "a-2")
        val page = next(from) as GroupToolActivityDetailActivity
        // The first group holds videos and the second pictures; fewer than two groups throws here.
        val (videos, pictures) = page.grids()
        assertEquals(listOf("${backend.server.url}files/act-a2-1.png"), pictures.getUploadDatas().map { it.imgUrl })

        // The brand video group's adder opens the camera; its video comes back
        val tiles = videos.getChildAt(0) as RecyclerView
        // Position 0 is the adder tile.
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val clip = returnVideo(page)
        // The upload runs on its own thread.
        waitFor { videos.getUploadDatas().isNotEmpty() }
        val uploaded = videos.getUploadDatas().single()
        val vod = backend.server.store.list("vodVideos").single()
        assertEquals(vod.str("videoId"), uploaded.mediaId)
        assertEquals(clip.length().toInt(), vod.get("size").asInt)

        page.findViewById<android.view.View>(R.id.tv_save).performClick()
        idle()
        assertEquals(page.getString(R.string.tool_save_success), ShadowToast.getTextOfLatestToast())
        // The first media group now holds the video's URL.
        assertEquals(listOf(vod.str("url")), tool("a-2").getAsJsonArray("mediaGroups")[0].asJsonObject.strings("medias"))

        page.findViewById<android.view.View>(R.id.tv_publish).performClick()
        idle()
        assertEquals("Y", tool("a-2").str("published"))
        // Publishing closes the page.
        assertEquals(true, page.isFinishing)
    }

    @Test
    fun aSaleWithoutPicturesOrVideosIsNotPublished() {
        Router.openGroupToolActivityDetail(from, "a-3")
        val page = next(from) as GroupToolActivityDetailActivity

        page.findViewById<android.view.View>(R.id.tv_publish).performClick()
        idle()
        // The toast is matched by its exact text.
        assertEquals("请先添加素材再发布", ShadowToast.getTextOfLatestToast())
        assertEquals("N", tool("a-3").str("published"))
        // The page stays open when publishing is refused.
        assertEquals(false, page.isFinishing)
    }
}
