package com.dorravik.jyf.app.module.home.shoppingcart

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.str
import java.time.Duration

/** Runs the main looper's work, frames and short animations included. */
fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

/** The cart as the Router opens it; it loads on resume, after its short debounce, with every line selected. */
fun openCart(): ShoppingCartFragment {
    val from = Robolectric.buildActivity(Activity::class.java).setup().get()
    Router.openShoppingCart(from, "首页")
    val host = next(from) as AppCompatActivity
    // Sleeps past the debounce noted above before the main looper runs the load.
    Thread.sleep(400)
    frames()
    return host.supportFragmentManager.findFragmentById(R.id.fl_container) as ShoppingCartFragment
}

/** Lays [this] list out tall enough for all its rows. */
fun RecyclerView.layOut() {
    // 6000 px tall, so every row is bound and has a holder.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 6000)
}

fun View.click(id: Int) {
    findViewById<View>(id).performClick()
    frames()
}

/** Taps the middle of [id]'s view in this row as a finger does, so a box of no width takes no tap. */
fun View.tap(id: Int) {
    val box = findViewById<View>(id)
    // The pair holds the window positions of the row and of the box.
    val (row, at) = IntArray(2).also { getLocationInWindow(it) } to IntArray(2).also { box.getLocationInWindow(it) }
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        // The touch point is the box centre relative to the row: a row at y 100 and a box at y 140
        // of height 40 give y 60.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] - row[0] + box.width / 2f, at[1] - row[1] + box.height / 2f, 0))
    frames()
}

@RunWith(RobolectricTestRunner::class)
class ShoppingCartTest {
    @get:Rule
    val backend = ShopBackend()

    private lateinit var page: ShoppingCartFragment

    /** The member's own coupons of the seed are spent: the totals are of the lines and the coupons taken here. */
    @Before fun spendOwnCoupons() = backend.server.store.list("myCoupons").forEach { it.addProperty("used", "Y") }

    /**
     * cells is null until the cart has loaded; the !! throws then.
     */
    private inline fun <reified T> cells() = page.cells!!.filterIsInstance<T>()
    private fun text(id: Int) = page.requireView().findViewById<TextView>(id).text.toString()
    private fun line(serialNo: String) = cells<CartItemCell>().first { it.data.serialNo == serialNo }.holder!!.itemView

    @Test
    fun linesByShopAndBrandWithTotalsOfTheSelection() {
        page = openCart()
        assertEquals(listOf("杭州四季青小店", "广州十三行小店"), cells<CartStoreCell>().map { it.data.storeName })
        assertEquals(listOf("青木女装", "山野户外", "云童童装"), cells<CartBrandCell>().map { it.data.brandName })
        assertEquals(4, cells<CartItemCell>().size)
        // Every line is selected on load, so the total covers all four.
        assertEquals("¥535.00", text(R.id.price_tv))

        // Select-all toggles every line off; with nothing selected, settlement is disabled.
        page.requireView().click(R.id.select_all_layout)
        assertEquals("¥0.00", text(R.id.price_tv))
        assertFalse(page.requireView().findViewById<View>(R.id.settlement_tv).isEnabled)

        cells<CartBrandCell>().first { it.data.brandName == "青木女装" }.holder!!.itemView.tap(R.id.checkbox)
        // The brand's three lines come to ¥247.00.
        assertEquals("¥247.00", text(R.id.price_tv))
        assertEquals("结算(3)", text(R.id.settlement_tv))
        line("cl-3").tap(R.id.checkbox)
        // cl-3 adds ¥49.00: 247 + 49 = 296.
        assertEquals("¥296.00", text(R.id.price_tv))
        cells<CartStoreCell>().first { it.data.storeName == "杭州四季青小店" }.holder!!.itemView.tap(R.id.checkbox)
        // Checking the shop selects the rest of its lines, so all four lines are selected again
        // and the total is back to ¥535.00.
        assertEquals("¥535.00", text(R.id.price_tv))
        // The selection is stored in the backend too.
        assertEquals(listOf("cl-1", "cl-2", "cl-3", "cl-4"), backend.server.store.list("cartLines").filter { it.get("selected").asBoolean }.map { it.str("uuid") })
    }

    @Test
    fun quantityDeleteAndStoreCouponChangeTheCartAndAFailedLoadShowsTheError() {
        page = openCart()
        line("cl-1").click(R.id.count_layout)
        val dialog = ShadowDialog.getLatestDialog()
        // Returns the dialog's error text; the dialog stays open while the entry is refused.
        fun confirm(qty: String): String {
            dialog.findViewById<EditText>(R.id.edit_num).setText(qty)
            dialog.findViewById<View>(R.id.btn_confirm).performClick()
            frames()
            return dialog.findViewById<TextView>(R.id.tv_error).text.toString()
        }
        assertEquals(page.getString(R.string.the_minimun_of_one_goods_can_not_be_reduced), confirm("0"))
        // Twenty is more than the twelve in stock.
        assertEquals("库存不足，仅剩12件", confirm("20"))
        confirm("3")
        assertFalse(dialog.isShowing)
        assertEquals("¥624.00", text(R.id.price_tv))

        // The long click reveals the line's delete button.
        line("cl-2").performLongClick()
        frames()
        line("cl-2").click(R.id.delete_tv)
        assertEquals(page.getString(R.string.delete_goods_success), ShadowToast.getTextOfLatestToast())
        // 624 - 555 = 69 leaves with cl-2.
        assertEquals("¥555.00", text(R.id.price_tv))
        // A deleted line moves to the recycle bin.
        assertEquals(listOf("cl-2"), backend.server.store.list("cartRecycle").map { it.str("uuid") }.filter { it == "cl-2" })

        // The shop's coupons: one to take, one gone
        cells<CartStoreCell>().first().holder!!.itemView.click(R.id.tv_store_coupon)
        val coupons = ShadowDialog.getShownDialogs().filterIsInstance<CartCouponDialog>().single().findViewById<RecyclerView>(R.id.rv_coupon)
        coupons.layOut()
        // A title and a coupon for each group: one coupon to take and one gone.
        assertEquals(listOf(CouponTitleCell::class.java, CartCouponCell::class.java, CouponTitleCell::class.java, CartCouponCell::class.java),
            (0 until coupons.adapter!!.itemCount).map { (coupons.adapter as com.dorravik.foundation.recycler.ItemAdapter<*, *>).getItem(it).javaClass })
        // Position 1 is the coupon under the first title, the one that can be taken.
        coupons.findViewHolderForAdapterPosition(1)!!.itemView.click(R.id.cl_cart_coupon_layout)
        assertEquals("cp-hz-20", backend.server.store.list("memberCoupons").single().str("couponId"))
        assertEquals("¥20.00", text(R.id.tv_store_discount_amount))
        // The ¥20.00 store discount takes the total from 555 to 535.
        assertEquals("¥535.00", text(R.id.price_tv))

        // With the backend stopped, the refresh fails and the list ends in an error cell.
        backend.server.stop()
        page.triggerRefresh()
        frames()
        assertTrue(page.cells!!.last() is CartErrorCell)
    }
}
