package com.dorravik.jyf.app.module.coupon

import com.dorravik.foundation.recycler.BaseRecyclerCell
import android.app.Activity
import android.widget.TextView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CouponActivityTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun open(couponId: String, campaignId: String): CouponActivityFragment {
        Router.openCouponActivity(from, couponId, campaignId, null)
        return (next(from) as CommonActivity).supportFragmentManager.findFragmentById(R.id.fl_container) as CouponActivityFragment
    }

    @Test
    fun aShopCouponListsTheSalesOfItsShopUnderItsTerms() {
        val page = open("cp-hz-20", "cm-hz")

        assertEquals(listOf("a-1", "a-3"), page.mAdapter.items.map { ((it as BaseRecyclerCell<*, *>).data as BrandCardVo).uuid })
        assertEquals("（满200减20，以下活动可用）", page.requireView().findViewById<TextView>(R.id.tv_coupon_discount_tips).text.toString())
    }

    @Test
    fun aCouponWithoutThresholdShowsItsTerms() {
        backend.server.store.find("storeCoupons", "couponId", "cp-hz-20")!!.remove("threshold")
        val page = open("cp-hz-20", "cm-hz")

        assertEquals("（满减20，以下活动可用）", page.requireView().findViewById<TextView>(R.id.tv_coupon_discount_tips).text.toString())
    }

    @Test
    fun anUnknownCouponIsRefused() {
        open("cp-x", "cm-x")
        assertEquals("优惠券不存在", ShadowToast.getTextOfLatestToast())
    }
}
