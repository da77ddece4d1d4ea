package com.dorravik.jyf.app.module.followmanage

import com.dorravik.foundation.recycler.BaseRecyclerCell
import android.app.Activity
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.ShopItemEntity
import com.dorravik.jyf.app.entity.SupplierFollowedBrandDetailEntity
import com.dorravik.jyf.app.module.brand.texts
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.setStrings
import server.strings

/**
 * A large screen keeps every row laid out, so getChildAt finds the rows the tests press.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2000dp")
class FollowManageTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * A getter, so every read sees the store's current user, including changes made mid-test.
     */
    private val user get() = backend.server.store.user

    private fun open(): FollowManageActivity {
        // These brands are seeded before the page opens, so its first load sees both of them.
        user.setStrings("followedBrands", listOf("b-qingmu", "b-shanye"))
        Router.openMyFollow(from)
        return next(from) as FollowManageActivity
    }

    /**
     * single() fails unless exactly one brand fragment is attached.
     */
    private val FollowManageActivity.brands get() = supportFragmentManager.fragments.filterIsInstance<FollowBrandManageFragment>().single()

    /** Unfollows the brand of the list's [index] row as a user does: long press, delete, confirm. */
    private fun FollowBrandManageFragment.unfollow(index: Int) {
        // index is a position among the laid-out child views, not an adapter position.
        val row = mRecyclerView.getChildAt(index)
        row.performLongClick()
        // The unfollow is confirmed by the dialog's NEGATIVE button.
        row.findViewById<View>(R.id.tv_delete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        // Lets the unfollow's answer reach the toast and the list before the checks.
        idle()
    }

    @Test
    fun followedBrandsAndShopsAreListedAndABrandUnfollowed() {
        val page = open()
        val brands = page.brands
        assertEquals(listOf("b-qingmu", "b-shanye"), brands.mAdapter.items.map { ((it as BaseRecyclerCell<*, *>).data as SupplierFollowedBrandDetailEntity).brandId })
        assertTrue(brands.mRecyclerView.texts().containsAll(listOf("青木女装", "山野户外")))
        assertEquals(listOf("杭州四季青小店"), page.supportFragmentManager.fragments.filterIsInstance<FollowShopManageFragment>().single()
            .mAdapter.items.map { ((it as BaseRecyclerCell<*, *>).data as ShopItemEntity).storeName })

        brands.unfollow(0)
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast())
        // The server keeps only the brand left.
        assertEquals(listOf("b-shanye"), user.strings("followedBrands"))
        assertEquals(listOf("b-shanye"), brands.mAdapter.items.map { ((it as BaseRecyclerCell<*, *>).data as SupplierFollowedBrandDetailEntity).brandId })
    }

    @Test
    fun aBrandUnfollowedElsewhereMeanwhileIsRefusedAndTheLastOneLeavesTheListEmpty() {
        val brands = open().brands
        // The server changes after the list loaded, so the page still shows both brands.
        user.setStrings("followedBrands", listOf("b-shanye"))

        // Unfollowing b-qingmu is now refused by the server with this toast.
        brands.unfollow(0)
        assertEquals("未关注该品牌", ShadowToast.getTextOfLatestToast())

        // Row 1 is b-shanye, the server's last followed brand. After it goes, the list shows its
        // empty text.
        brands.unfollow(1)
        assertTrue(brands.mRecyclerView.texts().contains("还没有关注的品牌"))
    }
}
