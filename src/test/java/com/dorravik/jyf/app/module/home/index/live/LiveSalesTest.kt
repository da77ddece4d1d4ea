package com.dorravik.jyf.app.module.home.index.live

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.brand.BrandActiveActivity
import com.dorravik.jyf.app.module.home.HomeActivity
import com.dorravik.jyf.app.module.home.index.IndexFragment
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.setStrings

@RunWith(RobolectricTestRunner::class)
class LiveSalesTest {

    @get:Rule
    val backend = ShopBackend()

    private lateinit var home: HomeActivity

    /**
     * Removes the home page's window after each test so the next test starts without it.
     */
    @After
    fun closePage() = home.windowManager.removeViewImmediate(home.window.decorView)

    private fun openLive(): IndexFollowPresenter {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openHome(from)
        home = next(from) as HomeActivity
        // Each tab is a fragment tagged with its TABS name. The live list must be the only
        // IndexFollowPresenter among the index's children, or single() fails.
        val index = home.supportFragmentManager.findFragmentByTag(HomeActivity.TABS.index.name) as IndexFragment
        return index.childFragmentManager.fragments.filterIsInstance<IndexFollowPresenter>().single()
    }

    /**
     * Keeps only live-sale cards; every other cell kind in the adapter is dropped.
     */
    private fun IndexFollowPresenter.sales() = getMAdapter().items.filterIsInstance<LiveCardCell>().map { it.data.uuid }

    @Test
    fun liveSalesAreListedAndOpeningOneOpensItsBrandPage() {
        val live = openLive()
        assertEquals(listOf("a-2", "a-1"), live.sales())

        val list = live.requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view)
        val card = live.getMAdapter().items.indexOfFirst { it is LiveCardCell }
        // The card may start below the first screen. Scrolling and idling bind its holder,
        // otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(card)
        idle()
        list.findViewHolderForAdapterPosition(card)!!.itemView.performClick()

        val intent = shadowOf(home).nextStartedActivity
        assertEquals(BrandActiveActivity::class.java.name, intent.component!!.className)
        assertEquals("a-2", intent.getStringExtra("uuid"))
    }

    @Test
    fun followTabListsOnlyTheFollowedBrandsSalesAndNoneWhenNoneAreFollowed() {
        val live = openLive()
        val tabs = live.requireView().findViewById<RecyclerView>(R.id.rv_ad_tab)
        // Position 1 is the follow tab.
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(listOf("a-1"), live.sales())

        // Both follow lists are emptied so nothing at all is followed.
        backend.server.store.user.setStrings("followedBrands", emptyList())
        backend.server.store.user.setStrings("followedStores", emptyList())
        // Leaving the follow tab and coming back makes it fetch again with the emptied lists.
        tabs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(emptyList<String>(), live.sales())
    }
}
