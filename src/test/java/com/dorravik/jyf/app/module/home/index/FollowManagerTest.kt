package com.dorravik.jyf.app.module.home.index

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.brandentry.BrandEntryActivity
import com.dorravik.jyf.app.module.follownotify.FollowNotifyDialog
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryCell
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryListFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.setStrings
import server.strings

@RunWith(RobolectricTestRunner::class)
class FollowManagerTest {

    @get:Rule
    val backend = ShopBackend()

    /**
     * Set by openBrandEntries, which every test must call before closePage runs.
     */
    private lateinit var live: BrandEntryListFragment

    @After
    fun closePage() = live.requireActivity().let { it.windowManager.removeViewImmediate(it.window.decorView) }

    private fun openBrandEntries() {
        // A fresh starting activity each time, so next() finds this page.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openBrandEntry(from)
        live = (next(from) as BrandEntryActivity).supportFragmentManager.fragments.filterIsInstance<BrandEntryListFragment>().first()
    }

    /** The follow button of the card of [brand]. */
    private fun followButton(brand: String): TextView {
        val items = live.getMAdapter().items
        val list = live.requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view)
        // indexOfFirst gives -1 when the brand is absent, and the !! below then fails.
        val at = items.indexOfFirst { it is BrandEntryCell && it.data.uuid == brand }
        // Only rows bound to a view holder are found, so the card must be on screen.
        return list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById(R.id.v_follow_brand)
    }

    @Test
    fun aResellerFollowsABrandFromItsCardChoosingHowToBeNotified() {
        openBrandEntries()
        followButton("b-yuntong").performClick()

        val dialog = ShadowDialog.getLatestDialog() as FollowNotifyDialog
        // Confirming without changing the choices saves FLASH_SMS and APP_PUSH, as checked below.
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        idle()

        // b-yuntong is added after the seeded b-qingmu.
        assertEquals(listOf("b-qingmu", "b-yuntong"), backend.server.store.user.strings("followedBrands"))
        assertEquals(listOf("FLASH_SMS", "APP_PUSH"), backend.server.store.user.getAsJsonObject("brandNotifyTypes").strings("b-yuntong"))
        assertEquals("关注品牌成功", ShadowToast.getTextOfLatestToast())
        // The button's label follows the successful follow.
        assertEquals("已关注", followButton("b-yuntong").text.toString())
    }

    @Test
    fun aFollowMadeElsewhereIsRefusedAndAnUnfollowWaitsForItsConfirm() {
        openBrandEntries()
        // The server changes after the page loaded, so the card still offers to follow b-yuntong.
        backend.server.store.user.setStrings("followedBrands", listOf("b-qingmu", "b-yuntong"))
        followButton("b-yuntong").performClick()
        (ShadowDialog.getLatestDialog() as FollowNotifyDialog).findViewById<TextView>(R.id.tv_sure).performClick()
        idle()
        // The server refuses the duplicate follow with this toast.
        assertEquals("已关注该品牌", ShadowToast.getTextOfLatestToast())

        // b-qingmu is already followed, so the tap asks for a confirm, and NEGATIVE gives it.
        followButton("b-qingmu").performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        idle()
        assertEquals(listOf("b-yuntong"), backend.server.store.user.strings("followedBrands"))
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast())
        // After the unfollow, the button is back to the follow label.
        assertEquals("关注", followButton("b-qingmu").text.toString())
    }
}
