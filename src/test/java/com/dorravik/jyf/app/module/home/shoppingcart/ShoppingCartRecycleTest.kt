package com.dorravik.jyf.app.module.home.shoppingcart

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.str

@RunWith(RobolectricTestRunner::class)
class ShoppingCartRecycleTest {
    @get:Rule
    val backend = ShopBackend()

    /**
     * Set by open(); every test calls it first.
     */
    private lateinit var list: RecyclerView

    private fun open() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openRecycle(from)
        val page = (next(from) as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fl_container)!!
        // The list loads on the main looper, so it has rows only after frames().
        frames()
        list = page.requireView().findViewById(R.id.recycler_view)
    }

    private fun lines() = (list.adapter as ItemAdapter<*, *>).items.filterIsInstance<CartRecycleItemCell>()
    /**
     * holder is set only for rows that are bound; this throws for any other.
     */
    private fun row(serialNo: String) = lines().first { it.data.serialNo == serialNo }.holder!!.itemView

    @Test
    fun aDeletedLineGoesBackToTheCart() {
        open()
        assertEquals(listOf("cr-2", "cr-1"), lines().map { it.data.serialNo })
        // cr-1 is sold out, so its button shows sell_out rather than a re-buy action.
        assertEquals(list.context.getString(R.string.sell_out), row("cr-1").findViewById<TextView>(R.id.re_buy_tv).text.toString())

        row("cr-2").click(R.id.fl_re_buy)
        assertEquals(list.context.getString(R.string.add_shopping_cart_succ), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("cr-1"), lines().map { it.data.serialNo })
        // Re-buying cr-2 puts its quantity back into cart line cl-2, which then holds 3.
        assertEquals(3, backend.server.store.list("cartLines").first { it.str("uuid") == "cl-2" }.get("qty").asInt)
    }

    @Test
    fun aLineNoLongerInTheBinIsRefusedAndTheListReloads() {
        open()
        // The line is removed in the backend only, so the shown list still has its row.
        backend.server.store.remove("cartRecycle", backend.server.store.list("cartRecycle").first { it.str("uuid") == "cr-2" })
        row("cr-2").click(R.id.fl_re_buy)
        // The backend's refusal is shown as a toast, and the reloaded list no longer has the line.
        assertEquals("商品已不在回收站中", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("cr-1"), lines().map { it.data.serialNo })
    }
}
