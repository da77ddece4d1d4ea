package com.dorravik.jyf.app.module.placeorder

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.home.shoppingcart.CartBrandCell
import com.dorravik.jyf.app.module.home.shoppingcart.ShoppingCartFragment
import com.dorravik.jyf.app.module.home.shoppingcart.click
import com.dorravik.jyf.app.module.home.shoppingcart.frames
import com.dorravik.jyf.app.module.home.shoppingcart.layOut
import com.dorravik.jyf.app.module.home.shoppingcart.openCart
import com.dorravik.jyf.app.module.pay.PayActivity
import com.dorravik.jyf.next
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.json
import server.str

@RunWith(RobolectricTestRunner::class)
class PlaceOrderTest {
    @get:Rule
    val backend = ShopBackend()

    /**
     * The row view of the first cart brand cell with that name. The cell must be laid out, or
     * holder is null.
     */
    private fun ShoppingCartFragment.brand(name: String) = cells!!.filterIsInstance<CartBrandCell>().first { it.data.brandName == name }.holder!!.itemView

    @Test
    fun theSelectedLinesBecomeAnOrderWaitingForPayment() {
        // The seed's orders are counted, so the new one is found after them with drop().
        val seededOrders = backend.server.store.list("orders").size
        // The member's own coupons of the seed spent, the shop's coupons the member holds: 20 off from 200, 10 off from 99
        backend.server.store.list("myCoupons").forEach { it.addProperty("used", "Y") }
        // A shop coupon of 10 off from 99, with a stock of 1.
        backend.server.store.add("storeCoupons", json("couponId" to "cp-hz1", "campaignId" to "cm-hz1", "storeId" to "s-hz", "displayName" to "满99减10", "value" to "10", "threshold" to "99", "stock" to 1))
        backend.server.store.add("memberCoupons", json("insId" to "ci-1", "couponId" to "cp-hz-20", "status" to "OWNED"))
        backend.server.store.add("memberCoupons", json("insId" to "ci-2", "couponId" to "cp-hz1", "status" to "OWNED"))
        // and the platform's 20 off from 199
        backend.server.store.add("memberCoupons", json("insId" to "ci-3", "couponId" to "cp-p1", "status" to "OWNED"))
        val cart = openCart()
        // Select-all, then the brand's box, leave only 青木女装's lines selected, as the order's brand
        // name below shows.
        cart.requireView().click(R.id.select_all_layout)
        cart.brand("青木女装").click(R.id.checkbox)
        cart.requireView().click(R.id.settlement_tv)
        val host = next(cart.requireActivity()) as AppCompatActivity
        frames()
        val page = host.supportFragmentManager.findFragmentById(R.id.fl_container) as PlaceOrderFragment
        fun amount() = page.requireView().findViewById<TextView>(R.id.tv_pay_amount).text.toString()
        // 247 of goods, the shop's best coupon (20 off), the platform's (20 off), freight of 8
        assertEquals("¥215.00", amount())
        val brand = page.requireView().findViewById<RecyclerView>(R.id.rv_place_order).findViewHolderForAdapterPosition(1)!!.itemView

        brand.click(R.id.l_sku)
        // The brand's two lines, matching the two order items below.
        assertEquals(2, ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_sku_list).adapter!!.itemCount)
        ShadowDialog.getLatestDialog().dismiss()

        // The shop's other coupon (10 off) instead
        brand.click(R.id.l_store_coupon)
        val choice = host.supportFragmentManager.fragments.filterIsInstance<SelectCouponDialogFragment>().single()
        // The tab holding two coupons is the one the member can use now. Position 1 there is the
        // 10 off.
        val available = choice.childFragmentManager.fragments.filterIsInstance<SelectCouponFragment>().first { it.mCoupons.orEmpty().size == 2 }
        available.requireView().findViewById<RecyclerView>(R.id.rv_select_coupon).apply { layOut() }.findViewHolderForAdapterPosition(1)!!
            .itemView.click(R.id.coupon_select_layout)
        choice.requireView().click(R.id.tv_confirm)
        // 247 − 10 − 20 + 8 = 225.00.
        assertEquals("¥225.00", amount())

        // Sent when the sale ends, it travels free
        brand.click(R.id.l_shipping_type)
        ShadowDialog.getLatestDialog().apply { findViewById<View>(R.id.cl_shipping_end).performClick(); findViewById<View>(R.id.btn_sure).performClick() }
        frames()
        // No freight, so 225 − 8 = 217.00.
        assertEquals("¥217.00", amount())

        // The first time, the hint about shipping when the sale ends comes before the order
        page.requireView().click(R.id.tv_place_order)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(seededOrders, backend.server.store.list("orders").size)
        page.requireView().click(R.id.tv_place_order)

        assertEquals(PayActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        val order = backend.server.store.list("orders").drop(seededOrders).single()
        // The coupons total 10 + 20 = 30.00.
        assertEquals(listOf("PENDING_PAY", "217.00", "30.00", "ACTIVITY_END_SHIPPING", "青木女装"),
            listOf("orderStatus", "totalPayAmount", "totalCouponAmount", "shippingType", "brandName").map { order.str(it) })
        assertEquals(2, order.getAsJsonArray("orderItems").size())
        // The ordered lines leave the cart, and the lines not ordered stay.
        assertEquals(listOf("cl-3", "cl-4"), backend.server.store.list("cartLines").map { it.str("uuid") })
        // The unused shop coupon (ci-1) stays owned. The two applied are used.
        assertEquals(listOf("OWNED", "USED", "USED"), backend.server.store.list("memberCoupons").map { it.str("status") })
    }

    @Test
    fun linesOffSaleOrOutOfStockAndAMissingAddressStopTheSettlement() {
        var cart = openCart()
        cart.requireView().click(R.id.settlement_tv)
        // The cart as opened has 山野户外 selected, which is off sale now.
        assertEquals("山野户外不在特卖时间内", ShadowToast.getTextOfLatestToast())
        cart.brand("山野户外").click(R.id.checkbox)
        cart.requireView().click(R.id.settlement_tv)
        // With the off-sale brand out, the next refusal is a line short of stock.
        assertEquals("儿童卫衣 蓝色 110库存不足", ShadowToast.getTextOfLatestToast())
        // Both refusals leave the cart page without opening a new one.
        assertNull(shadowOf(cart.requireActivity()).nextStartedActivity)

        // With the only address gone, the cart is opened again.
        backend.server.store.remove("addresses", backend.server.store.list("addresses").single())
        cart = openCart()
        cart.requireView().click(R.id.settlement_tv)
        assertEquals(cart.getString(R.string.fill_address_then_order), ShadowToast.getTextOfLatestToast())
    }
}
