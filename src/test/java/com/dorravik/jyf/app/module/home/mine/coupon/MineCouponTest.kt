package com.dorravik.jyf.app.module.home.mine.coupon

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.app.module.coupon.CouponActivityFragment
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_mine_coupon.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import server.json
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineCouponTest {
    @get:Rule val backend = ShopBackend()

    /**
     * Flattens the view tree depth-first with each parent before its children, so matches come out
     * in layout order.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The coupon names (or the texts of view [id]) the list of tab [index] shows. */
    private fun names(page: MineCouponActivity, index: Int, id: Int = R.id.tv_type_name): List<String> {
        // Each tab's fragment is told apart by its "index" argument; first throws if that tab's
        // fragment has not been created yet.
        val list = page.supportFragmentManager.fragments.first { it.arguments?.getInt("index") == index }
        val recycler = views(list.requireView()).filterIsInstance<RecyclerView>().first()
        return views(recycler).filter { it.id == id }.map { (it as TextView).text.toString() }
    }

    @Test
    fun myCouponsAreListedByStateWithTheUnusedCountOnItsTab() {
        // a shop's coupon taken on its page, and a platform one used by an order
        backend.server.store.add("memberCoupons", json("insId" to "ci-8", "couponId" to "cp-hz-20", "status" to "OWNED"))
        backend.server.store.add("memberCoupons", json("insId" to "ci-9", "couponId" to "cp-p1", "status" to "USED"))
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openMineCoupon(from, 2)
        val page = next(from) as MineCouponActivity
        // The tab number passed to openMineCoupon is the one shown on opening.
        assertEquals(2, page.pager_coupon.currentItem)
        assertEquals(listOf("新人券"), names(page, 2))
        assertEquals(listOf("全场满199减20", "平台满199减20"), names(page, 1))

        page.pager_coupon.currentItem = 0
        // Lets the newly selected tab load its list before it is read.
        idle()
        assertEquals(listOf("全场满199减20", "店铺优惠券", "满200减20"), names(page, 0))
        assertEquals(List(3) { page.getString(R.string.use_it_now) }, names(page, 0, R.id.tv_action))
        // The tab title carries the count of unused coupons, here the 3 listed on tab 0.
        assertEquals(true, page.tab_coupon.getTabAt(0)!!.text!!.contains("3"))
        // 立即使用 on the member's own 全场满199减20 opens the sales it is good for
        views(page.supportFragmentManager.fragments.first { it.arguments?.getInt("index") == 0 }.requireView()).first { it.id == R.id.l_mine_coupon }.performClick()
        val sales = (next(page) as CommonActivity).supportFragmentManager.findFragmentById(R.id.fl_container) as CouponActivityFragment
        // Comparing a pair checks the tip text and the absence of any toast in one assertion.
        assertEquals("（满199减20，以下活动可用）" to null, sales.requireView().findViewById<TextView>(R.id.tv_coupon_discount_tips).text.toString() to ShadowToast.getTextOfLatestToast())
    }
}
