package com.dorravik.jyf.app.module.home.index

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.base.Config
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.brandentry.BrandEntryActivity
import com.dorravik.jyf.app.module.home.HomeActivity
import com.dorravik.jyf.app.module.home.index.live.AdGroupCell
import com.dorravik.jyf.app.module.home.index.live.IndexFollowPresenter
import com.dorravik.jyf.app.module.home.index.live.LiveCardCell
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.json

@RunWith(RobolectricTestRunner::class)
class IndexFragmentTest {

    @get:Rule
    val backend = ShopBackend()

    private lateinit var home: Activity

    // The page's window goes with the test, so no later test lays it out.
    @After
    fun closePage() = home.windowManager.removeViewImmediate(home.window.decorView)

    private fun openIndex(): IndexFragment {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openHome(from)
        home = next(from) as HomeActivity
        // The index tab is found under the tag HomeActivity.TABS.index.name.
        return (home as HomeActivity).supportFragmentManager.findFragmentByTag(HomeActivity.TABS.index.name) as IndexFragment
    }

    private fun IndexFragment.live() = childFragmentManager.fragments.filterIsInstance<IndexFollowPresenter>().single()

    /**
     * Class names let the test compare the order of cell kinds.
     */
    private fun IndexListFragment.cells() = getMAdapter().items.map { it!!.javaClass.simpleName }

    private fun View.texts(id: Int): List<String> = views(id).map { it.text.toString() }

    /**
     * Collects shown TextViews with this id, depth first in layout order; hidden ones are skipped.
     */
    private fun View.views(id: Int): List<TextView> {
        val found = mutableListOf<TextView>()
        fun walk(v: View) {
            if (v.id == id && v is TextView && v.isShown) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(this)
        return found
    }

    @Test
    fun homeShowsItsTabsBannersAdsRebateAndSalesPagedAndRefreshed() {
        // PAGE_SIZE is global. At 1, each page holds one sale, so paging shows after a short
        // scroll.
        Config.PAGE_SIZE = 1
        try {
            val index = openIndex()
            val live = index.live()
            val root = index.requireView()
            // The tab titles carry their counts: 2 live sales and 1 coming.
            assertEquals(listOf("实况(2)", "预告(1)"), root.texts(R.id.tv_item_title))
            assertEquals(listOf("推荐", "关注", "今日特卖", "即将开抢", "女装"), live.requireView().texts(R.id.tv_ad_tab))
            // First page: the top banner, the ads with the campaign and the embedded page, the first sale.
            assertEquals(listOf("BannerCell", "AdGroupCell", "CampaignCell", "EmbedUrlCell", "LiveCardCell"), live.cells())
            val list = live.requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view)
            fun cell(at: Int): View {
                // The row is scrolled to first, since findViewHolderForAdapterPosition returns
                // null for unbound rows.
                list.scrollToPosition(at)
                idle()
                return list.findViewHolderForAdapterPosition(at)!!.itemView
            }
            assertEquals(listOf("¥ 89.00", "¥ 69.00"), cell(1).texts(R.id.tv_ad_item_prices))
            // An entry opens the app's page its link names.
            ArrayList<View>().also { cell(1).findViewsWithText(it, "新品", View.FIND_VIEWS_WITH_TEXT) }.map { it.parent as View }.first { it.hasOnClickListeners() }.performClick()
            assertTrue(next(home) is BrandEntryActivity)
            // 1500 paid of ladders 1000 and 3000: the first half full, a quarter of the second.
            assertEquals(63, cell(2).findViewById<ProgressBar>(R.id.pb_rebate).progress)
            // The last ladder's labels (80 over 3000) show whole, within the card.
            val rebate = cell(2).findViewById<ViewGroup>(R.id.rebate_view)
            val card = Rect().also { cell(2).getGlobalVisibleRect(it) }
            // A label is whole when its visible width equals its width, and it must lie inside the
            // card's visible rect.
            assertTrue(listOf(R.id.tv_rebate_item_amount, R.id.tv_rebate_threshold).map { rebate.getChildAt(rebate.childCount - 1).findViewById<View>(it) }
                .all { label -> Rect().let { label.getGlobalVisibleRect(it) && it.width() == label.width && card.contains(it) } })
            // The tab's float ad sits at the foot of the page, over no title.
            val cover = root.findViewById<ViewGroup>(R.id.cover_layout)
            val ad = cover.findViewById<View>(R.id.iv_cover_ad)
            assertEquals(View.VISIBLE, ad.visibility)
            // Its picture (the stand-in's 90 px square) is sized for density 3.
            assertEquals(Math.round(90 * ad.resources.displayMetrics.density / 3), ad.width)
            val float = cover.getChildAt(0)
            // The float's bottom sits at the cover's height less its bottom margin.
            assertEquals(cover.height - (float.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin, float.bottom)

            // Scrolling down, a swipe frame by frame, brings the next page, with the banner placed before its second sale.
            repeat(10) { list.scrollBy(0, 300); idle() }
            assertEquals(listOf("BannerCell", "AdGroupCell", "CampaignCell", "EmbedUrlCell", "LiveCardCell", "BannerFeedCell", "LiveCardCell"), live.cells())

            // A sale that started meanwhile shows after a pull to refresh, and the tab's count follows.
            backend.server.store.add("activities", json("uuid" to "a-4", "brandUuid" to "b-shanye", "storeId" to "s-gz",
                "categoryUuid" to "c-outdoor", "startsInHours" to -1, "endsInHours" to 5))
            val swipe = live.requireView().findViewById<SwipeRefreshLayout>(R.id.base_list_swipe)
            // The listener is called through reflection because setRefreshing(true) does not
            // notify it.
            SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
            idle()
            // The refresh reloads from the first page, so with PAGE_SIZE 1 only one sale stays
            // listed.
            assertEquals(listOf("a-2"), live.getMAdapter().items.filterIsInstance<LiveCardCell>().map { it.data.uuid })
            // The live count rises from 2 to 3 with a-4.
            assertEquals(listOf("实况(3)", "预告(1)"), root.texts(R.id.tv_item_title))
            assertTrue(live.getMAdapter().items.filterIsInstance<AdGroupCell>().isNotEmpty())

            // An ad tab lists its own sales.
            live.requireView().views(R.id.tv_ad_tab).single { it.text == "今日特卖" }.let { (it.parent as View).performClick() }
            idle()
            assertEquals(listOf("a-1"), live.getMAdapter().items.filterIsInstance<LiveCardCell>().map { it.data.uuid })
        } finally {
            // PAGE_SIZE is set back to 20 even when an assertion fails, so later tests page
            // normally.
            Config.PAGE_SIZE = 20
        }
    }
}
