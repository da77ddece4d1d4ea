package com.dorravik.jyf.app.module.brandentry

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.brand.BrandActiveActivity
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryCell
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryListFragment
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryTimeCell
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrandEntryActivityTest {

    @get:Rule
    val backend = ShopBackend()

    private lateinit var page: Activity

    /**
     * Detaches the page's window so it does not stay attached into the next test; throws if the
     * test failed before page was set.
     */
    @After
    fun closePage() = page.windowManager.removeViewImmediate(page.window.decorView)

    @Test
    fun brandEntriesListLiveAndComingSalesUnderTheirDaysAndOpenASale() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openBrandEntry(from)
        page = next(from)
        // Live list first, coming list second, in fragment order.
        val (live, coming) = (page as BrandEntryActivity).supportFragmentManager.fragments.filterIsInstance<BrandEntryListFragment>()

        // Live sales latest first, each day under its time header; the followed brand says so.
        val cells = live.getMAdapter().items
        assertTrue(cells.first() is BrandEntryTimeCell)
        val entries = cells.filterIsInstance<BrandEntryCell>()
        assertEquals(listOf("a-1", "a-2"), entries.map { it.data.activityUuid })
        assertEquals(listOf(true, false), entries.map { it.data.follow })
        assertEquals(listOf("a-3"), coming.getMAdapter().items.filterIsInstance<BrandEntryCell>().map { it.data.activityUuid })

        val list = live.requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view)
        // Adapter positions include the time headers, so the entry's index is looked up among all
        // cells.
        list.findViewHolderForAdapterPosition(cells.indexOf(entries[1]))!!.itemView.performClick()
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(BrandActiveActivity::class.java.name, intent.component!!.className)
        // The sale page gets the entry's uuid.
        assertEquals("a-2", intent.getStringExtra("uuid"))
    }
}
