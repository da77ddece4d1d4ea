package com.dorravik.jyf.app.module.home.mine.order.shipping

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.home.mine.address.AddressListCell
import com.dorravik.jyf.app.module.home.mine.order.cell.OrderDetailGoodsItemCell
import com.dorravik.jyf.app.module.home.mine.order.cell.confirm
import com.dorravik.jyf.app.module.home.mine.order.cell.hosted
import com.dorravik.jyf.app.module.home.mine.order.texts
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
import org.robolectric.shadows.ShadowToast
import server.json

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ShippingOrderTest {
    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aShippingOrderNotYetShippedIsSentToAnotherOfTheMembersAddresses() {
        // A second, non-default address, so the list offers two.
        backend.server.store.add("addresses", json("uuid" to "ad-2", "receiver" to "王姐", "contactPhone" to "13900002002",
            "province" to "广东省", "city" to "广州市", "region" to "越秀区", "detailAddress" to "十三行路 8 号", "defaultAddress" to "N"))
        val detail = from.hosted<ShippingOrderDetailFragment> { Router.openShippingOrderDetail(it, "S2026120720300002", "PAID") }
        val view = detail.requireView()
        assertEquals("待发货", view.texts(R.id.tv_order_status).single().text.toString())
        assertEquals(listOf("儿童卫衣"), detail.getMAdapter().items.filterIsInstance<OrderDetailGoodsItemCell>().map { it.data.skuName })
        assertEquals("浙江省杭州市上城区四季青服装市场 3 楼 301", view.texts(R.id.tv_shipping_address).single().text.toString())

        view.texts(R.id.tv_modify_address).single().performClick()
        val host = next(detail.requireActivity()) as AppCompatActivity
        val addresses = host.supportFragmentManager.findFragmentById(R.id.fl_container) as ShippingOrderAddressListFragment
        val cells = addresses.getMAdapter().items.filterIsInstance<AddressListCell>()
        assertEquals(2, cells.size)
        // The second row is the address added above.
        addresses.getMRecyclerView().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Confirms the change in the dialog that follows the choice.
        confirm()

        assertEquals("收货地址已修改", ShadowToast.getTextOfLatestToast())
        // The address page closes after the change.
        assertTrue(host.isFinishing)
        val shipping = backend.server.store.find("orders", "tradeOrderNo", "2026120720300002")!!.getAsJsonArray("shippingOrders")[0].asJsonObject
        assertEquals("ad-2", shipping.get("addressUuid").asString)
        // the shipping order's page shows where it goes now
        idle()
        assertEquals("广东省广州市越秀区十三行路 8 号", view.texts(R.id.tv_shipping_address).single().text.toString())
    }
}
