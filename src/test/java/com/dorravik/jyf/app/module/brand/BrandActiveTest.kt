package com.dorravik.jyf.app.module.brand

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.ui.BrandActiveCouponLayout
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.str

/** The texts of the TextViews under this view, in layout order. */
internal fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2000dp")
class BrandActiveTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun open(uuid: String, itemId: String? = null): BrandActiveActivity {
        Router.openBrandActivity(from, uuid, source = "首页", itemId = itemId)
        return next(from) as BrandActiveActivity
    }

    private fun BrandActiveActivity.list() = supportFragmentManager.findFragmentById(R.id.fg_brand_list) as BrandActiveListFragment

    @Test
    fun salePageShowsItsBrandShopAndGoodsWithTheAskedGoodsFirst() {
        val page = open("a-1", itemId = "g-2")
        val list = page.list()

        val cells = list.mAdapter.items
        // Its media first, in the gallery
        assertTrue(cells[0] is BrandMediaCell)
        assertNotNull(page.supportFragmentManager.findFragmentByTag("GALLERY_FRAGMENT_TAG"))
        assertEquals(listOf("g-2", "g-1"), cells.filterIsInstance<BrandGoodsCell>().map { it.data!!.id })
        val texts = list.mRecyclerView.texts()
        assertTrue(texts.containsAll(listOf("青木女装", "已关注", "杭州四季青小店  ", "在售活动共计1场", "QM2302.阔腿裤", "QM2301.真丝衬衫")))
        // The sale's coupons: the platform's, then its shop's
        assertEquals(listOf("平台券", "店铺券"), list.mRecyclerView.findViewById<ViewGroup>(R.id.rv_brand_coupons).texts().filter { it == "平台券" || it == "店铺券" })
    }

    @Test
    fun aSaleWithoutMediaShowsItsShopRightBelowItsNotice() {
        val cells = open("a-2").list().mAdapter.items
        assertTrue(cells[0] is BrandNoticeCell)
        assertTrue(cells[1] is BrandShopCell)
    }

    @Test
    fun aCouponIsTakenOnceAndTheSecondTryIsRefused() {
        val list = open("a-1").list()
        val coupons = list.mRecyclerView.findViewById<ViewGroup>(R.id.rv_brand_coupons)
        fun storeCoupon() = (0 until coupons.childCount).map { coupons.getChildAt(it).findViewById<BrandActiveCouponLayout>(R.id.l_brand_coupon_cell) }[1]

        storeCoupon().performClick()
        idle()
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("cp-hz-20"), backend.server.store.list("memberCoupons").map { it.str("couponId") })

        storeCoupon().performClick()
        idle()
        assertEquals("已领过这张券", ShadowToast.getTextOfLatestToast())
        assertEquals(1, backend.server.store.list("memberCoupons").size)
    }

    @Test
    fun anEndedOrUnknownSaleIsClosedAfterItsNotice() {
        val page = open("a-9")
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.view.texts().contains("活动不存在"))

        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        idle()
        assertTrue(page.isFinishing)
    }
}
