package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.home.shoppingcart.CartHeaderCell
import com.dorravik.jyf.app.module.home.shoppingcart.click
import com.dorravik.jyf.app.module.home.shoppingcart.frames
import com.dorravik.jyf.app.module.home.shoppingcart.layOut
import com.dorravik.jyf.app.module.home.shoppingcart.openCart
import com.dorravik.jyf.app.web.WebCommonActivity
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.str

@RunWith(RobolectricTestRunner::class)
class PickOrderTest {
    @get:Rule
    val backend = ShopBackend()

    /**
     * Set by open(); every test calls it first.
     */
    private lateinit var page: PickOrderActivity

    private fun open() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openPickOrderList(from)
        page = next(from) as PickOrderActivity
        frames()
    }

    /** The tab of [status] (null: all) and its cells. */
    private fun tab(status: String?) = page.supportFragmentManager.fragments.filterIsInstance<ForwardOrderPage>()
        .first { it.arguments?.getString(ForwardOrderPage.KEY_STATUS) == status }
        .requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view).apply { layOut() }.adapter as ItemAdapter<*, *>
    private fun orders(status: String?) = tab(status).items.filterIsInstance<PickOrderItemCell>().map { it.data.serialNo }
    /**
     * Rows are always taken from the NOT_PICKED tab.
     */
    private fun row(serialNo: String) = tab("NOT_PICKED").items.filterIsInstance<PickOrderItemCell>().first { it.data.serialNo == serialNo }.holder!!.itemView
    /**
     * Status as stored in the backend, not as shown.
     */
    private fun status(serialNo: String) = backend.server.store.find("pickOrders", "serialNo", serialNo)!!.str("status")
    private fun qty(line: String) = backend.server.store.find("cartLines", "uuid", line)!!.get("qty").asInt

    @Test
    fun aCustomersOrderGoesIntoTheCart() {
        open()
        assertEquals(listOf("po-1", "po-2"), orders("NOT_PICKED"))
        // The all tab also lists po-3, which is already picked.
        assertEquals(listOf("po-1", "po-2", "po-3"), orders(null))

        // Adding to the cart marks the order picked, raises cl-2 to 2 and drops the order from the
        // NOT_PICKED tab.
        row("po-2").click(R.id.tv_add_cart)
        assertEquals(page.getString(R.string.add_shopping_cart_succ), ShadowToast.getTextOfLatestToast())
        assertEquals("PICKED", status("po-2"))
        assertEquals(2, qty("cl-2"))
        assertEquals(listOf("po-1"), orders("NOT_PICKED"))
    }

    @Test
    fun usingTheCustomersAddressIsExplainedOnceThenTheEmptyListLeadsToTheGuide() {
        open()
        // The first use of the customer's address is explained in a dialog that must be confirmed.
        row("po-1").click(R.id.tv_use_address_add_cart)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        frames()
        assertEquals("PICKED", status("po-1"))
        // The order's quantity is added to cl-1, bringing it to 4.
        assertEquals(4, qty("cl-1"))
        // The cart then shows the customer's address
        assertEquals("王姐", openCart().cells!!.filterIsInstance<CartHeaderCell>().single().data?.receiver)

        // Marked picked without going into the cart
        row("po-2").click(R.id.tv_delete)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        frames()
        // Marked picked, while cl-2 keeps its quantity of 1.
        assertEquals("PICKED", status("po-2"))
        assertEquals(1, qty("cl-2"))

        // With both orders picked, the tab holds the single empty cell.
        val empty = tab("NOT_PICKED").items.filterIsInstance<PickOrderEmptyCell>().single()
        empty.holder!!.itemView.click(R.id.tv_get_order)
        // The empty cell's guide opens in a web page.
        assertEquals(WebCommonActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
