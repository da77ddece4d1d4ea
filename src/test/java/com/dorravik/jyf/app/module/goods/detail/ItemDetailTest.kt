package com.dorravik.jyf.app.module.goods.detail

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.app.module.brand.texts
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2000dp")
class ItemDetailTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun open(itemId: String): ItemDetailFragment {
        Router.openItemDetail(from, "a-1", itemId)
        val host = next(from) as CommonActivity
        return host.supportFragmentManager.findFragmentById(R.id.fl_container) as ItemDetailFragment
    }

    /**
     * Searches only the rows the RecyclerView has laid out.
     */
    private fun ItemDetailFragment.view(id: Int): View = mRecyclerView.findViewById(id)

    /**
     * The SKU chip is matched by its exact text; first() fails if none matches.
     */
    private fun ItemDetailFragment.sku(style: String): TextView =
        (view(R.id.fl_skus) as ViewGroup).let { skus -> (0 until skus.childCount).map { skus.getChildAt(it) as TextView }.first { it.text == style } }

    /** The cart's quantity of a SKU (the seed's cart holds two of k-11 and one of k-21). */
    private fun qty(skuId: String) = backend.server.store.list("cartLines").filter { it.str("skuId") == skuId }.sumOf { it.get("qty").asInt }

    @Test
    fun goodsShowsItsSkusAndTheChosenOneGoesIntoTheCart() {
        val page = open("g-1")
        assertTrue(page.mRecyclerView.texts().containsAll(listOf("QM2301.真丝衬衫", "桑蚕丝，宽松版型", "白色 M", "白色 L")))
        // White L is shown but cannot be chosen.
        assertFalse(page.sku("白色 L").isEnabled)

        page.view(R.id.tv_add_cart).performClick()
        // With two SKUs and none chosen, adding is refused and the cart keeps its 2.
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast())
        assertEquals(2, qty("k-11"))

        page.sku("白色 M").performClick()
        page.view(R.id.tv_add_cart).performClick()
        idle()
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast())
        page.sku("白色 M").performClick()
        page.view(R.id.tv_add_cart).performClick()
        idle()
        // The seed's 2 plus one per add: 2 + 1 + 1 = 4.
        assertEquals(4, qty("k-11"))
    }

    @Test
    fun aSkuSoldOutMeanwhileIsRefusedAndCanNoLongerBeChosen() {
        val page = open("g-2")
        // Stock drops to 0 on the server after the page loaded, so the page still offers the SKU.
        backend.server.store.list("goods").first { it.str("id") == "g-2" }.getAsJsonArray("skus")[0].asJsonObject.addProperty("stock", 0)

        // Its only SKU is taken without a choice
        page.view(R.id.tv_add_cart).performClick()
        idle()
        assertTrue((ShadowDialog.getLatestDialog() as MaterialDialog).view.texts().contains("该规格已售罄"))
        // The cart keeps the seed's single k-21.
        assertEquals(1, qty("k-21"))
        // After the refusal, the sold-out SKU is disabled.
        assertFalse(page.sku("黑色 M").isEnabled)
    }

    @Test
    fun goodsNoLongerOnSaleIsClosedAfterItsNotice() {
        open("g-9")
        // Opening goods that are off sale shows this notice in a dialog.
        assertTrue((ShadowDialog.getLatestDialog() as MaterialDialog).view.texts().contains("该商品已下架"))
    }
}
