package com.dorravik.jyf.app.module.group

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.ShippingVideoResp
import com.dorravik.jyf.app.module.group.list.GroupListLiveFragment
import com.dorravik.jyf.app.module.group.list.GroupListPreviewFragment
import com.dorravik.jyf.app.module.group.behavior.HeaderBehavior
import com.dorravik.jyf.app.module.group.behavior.HeaderLayout
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.dpToPx

@RunWith(RobolectricTestRunner::class)
class GroupPagesTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Cells whose data is not a T are dropped, so headers and other rows are skipped.
     */
    private inline fun <reified T> RecyclerView.data(): List<T> =
        (adapter as com.dorravik.foundation.recycler.ItemAdapter<*, *>).items.mapNotNull { (it as BaseRecyclerCell<*, *>).data as? T }

    @Test
    fun brandPageListsItsLiveAndComingSalesUnderTheirCategories() {
        Router.openGroupBrandActivity(from, "live")
        val page = next(from) as GroupBrandActivity

        val live = page.supportFragmentManager.fragments.filterIsInstance<GroupListLiveFragment>().single()
        val liveList = live.requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view)
        // Only the brand-authorized brands' sales: the warehouse's live sale is not among them
        assertEquals(listOf("a-1"), liveList.data<BrandCardVo>().map { it.uuid })
        val tabs = page.findViewById<TabLayout>(R.id.category_tab_layout)
        // The first tab's count matches its one live sale.
        assertEquals("1", tabs.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.count_tv).text.toString())
        val categories = live.requireView().findViewById<RecyclerView>(R.id.rv_group_tab).data<Any>()
        // The live list has more than one category to choose from.
        assertEquals(true, categories.size > 1)

        tabs.getTabAt(1)!!.select()
        // Lets the coming sales load after the tab switch, before their fragment is looked up.
        idle()
        val coming = page.supportFragmentManager.fragments.filterIsInstance<GroupListPreviewFragment>().single()
        assertEquals(listOf("a-3"), coming.requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view).data<BrandCardVo>().map { it.uuid })
    }

    @Test
    fun theTitleFadesInAsTheListScrollsTheHeaderAway() {
        Router.openGroupUnauthActivity(from)
        val page = next(from) as GroupNoauthActivity
        val header = page.findViewById<HeaderLayout>(R.id.header_scroll)
        val behavior = (header.layoutParams as CoordinatorLayout.LayoutParams).behavior as HeaderBehavior
        val title = page.findViewById<View>(R.id.title_layout)
        val list = page.supportFragmentManager.fragments.filterIsInstance<GroupListLiveFragment>().single().requireView()
        // The title is transparent while the header is fully shown.
        assertEquals(0f, title.alpha, 0.01f)

        // Each pre-scroll moves the list up by 35 dp: after 35 dp the alpha is 0.5, after 70 dp it
        // is 1.
        behavior.onNestedPreScroll(header.parent as CoordinatorLayout, header, list, 0, 35.dpToPx(), IntArray(2), ViewCompat.TYPE_TOUCH)
        assertEquals(0.5f, title.alpha, 0.01f)
        behavior.onNestedPreScroll(header.parent as CoordinatorLayout, header, list, 0, 35.dpToPx(), IntArray(2), ViewCompat.TYPE_TOUCH)
        // Once the header has gone, the title stays fully opaque.
        assertEquals(1f, title.alpha, 0.01f)
    }

    @Test
    fun warehouseShippingVideosAreTheLastThirtyDaysOfItsSales() {
        Router.openGroupWarehouseActivity(from, "delivery")
        val page = next(from) as GroupWarehouseActivity

        val videos = page.supportFragmentManager.fragments.filterIsInstance<ShippingVideoFragment>().single()
        val list = videos.requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view)
        // The warehouse sale's video of a month and more ago is left out
        assertEquals(listOf("a-2"), list.data<ShippingVideoResp>().map { it.activityUuid })
        // The warehouse page shows three tabs.
        assertEquals(3, page.findViewById<TabLayout>(R.id.category_tab_layout).tabCount)
    }

    @Test
    fun aShopsShippingVideosAreItsOwnSalesNewestFirst() {
        // Only the shop s-hz is given; the other filters are null.
        Router.openShippingVideo(from, null, "s-hz", null)
        val host = next(from) as CommonActivity
        val videos = host.supportFragmentManager.findFragmentById(R.id.fl_container) as ShippingVideoFragment

        val list = videos.requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view)
        // Newest first: today's video comes before the older one.
        assertEquals(listOf("今日发货 32 件", "打包中"), list.data<ShippingVideoResp>().map { it.videoDesc })
    }
}
