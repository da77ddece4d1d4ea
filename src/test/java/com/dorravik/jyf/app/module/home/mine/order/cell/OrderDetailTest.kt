package com.dorravik.jyf.app.module.home.mine.order.cell

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderDetailFragment
import com.dorravik.jyf.app.module.home.mine.order.texts
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The page [open] leads to, hosted by its CommonActivity. */
inline fun <reified F> Activity.hosted(open: (Activity) -> Unit): F {
    open(this)
    return (next(this) as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fl_container) as F
}

/** Presses a button of the dialog shown last. */
fun confirm(button: WhichButton = WhichButton.POSITIVE) {
    (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(button).performClick()
    idle()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class OrderDetailTest {
    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun View.text(id: Int) = texts(id).joinToString { it.text }

    @Test
    fun anUnpaidOrderShowsItsGoodsAndTotalsAndIsClosedWhenCancelled() {
        val page = from.hosted<OrderDetailFragment> { Router.openOrderDetail(it, "2026120809150001") }
        val view = page.requireView()
        assertEquals("待付款", view.text(R.id.tv_order_status))
        assertEquals(listOf("真丝衬衫", "阔腿裤"), page.getMAdapter().items.filterIsInstance<OrderDetailGoodsItemCell>().map { it.data.skuName })
        assertEquals("¥247.00", view.text(R.id.tv_order_price))
        assertEquals("去支付 ¥247.00", view.findViewById<TextView>(R.id.btn_go_pay).text.toString())
        // a remark for the customer on the first goods line
        assertEquals(listOf("添加备注", "备注：送给王姐"), view.texts(R.id.tv_comment).map { it.text.toString() })
        view.texts(R.id.tv_comment)[0].performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView().findViewById<EditText>(com.dorravik.dialogs.R.id.et_input).setText("加急")
        confirm()
        assertEquals("加急", backend.server.store.find("orders", "tradeOrderNo", "2026120809150001")!!.getAsJsonArray("orderItems")[0].asJsonObject.get("remarks").asString)
        assertEquals("备注：加急", view.texts(R.id.tv_comment)[0].text.toString())

        view.findViewById<View>(R.id.btn_cancel_pay).performClick()
        confirm()

        assertEquals("CLOSED", backend.server.store.find("orders", "tradeOrderNo", "2026120809150001")!!.get("orderStatus").asString)
        assertEquals("已取消", view.text(R.id.tv_order_status))
        assertEquals("用户取消订单", view.text(R.id.tv_status_info))
        assertEquals(View.GONE, view.findViewById<View>(R.id.rl_pay_info).visibility)
    }

    @Test
    fun anUnshippedItemIsRefundedWithinTheSalesLimitAndARepeatedRefundIsExplained() {
        val page = from.hosted<ShippingOrderDetailFragment> { Router.openShippingOrderDetail(it, "S2026120720300002", "PAID") }
        val view = page.requireView()
        val refund = view.texts(R.id.tv_apply).single()
        assertEquals("退款", refund.text.toString())
        refund.performClick()
        idle()
        assertEquals("本活动每人可取消3次，你已取消0次", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_refund_limit).text.toString())
        confirm(WhichButton.NEGATIVE)
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast())
        val item = backend.server.store.find("orders", "tradeOrderNo", "2026120720300002")!!.getAsJsonArray("orderItems")[0].asJsonObject
        assertEquals("REFUNDED", item.get("rmaStatus").asString)

        // the same item again: the backend refuses it, the page says why and shows the item refunded
        refund.performClick()
        idle()
        assertEquals("本活动每人可取消3次，你已取消1次", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_refund_limit).text.toString())
        confirm(WhichButton.NEGATIVE)
        val explained = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("该订单暂不能取消，请联系客服", explained.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).text.toString())
        confirm(WhichButton.NEGATIVE)
        assertEquals("已退款", view.texts(R.id.tv_refund_status).single().text.toString())
    }

    @Test
    fun aShippedOrderShowsItsFirstThreeParcelsAndTheRestWhenExpanded() {
        val sf = backend.server.store.find("logistics", "logisticNo", "SF1402768831")!!
        for (no in listOf("SF2", "SF3", "SF4")) backend.server.store.add("logistics", sf.deepCopy().apply { addProperty("logisticNo", no) })
        val page = from.hosted<OrderDetailFragment> { Router.openOrderDetail(it, "2026120614100003") }
        fun parcels() = page.getMAdapter().items.filterIsInstance<LogisticDetailCell>().map { it.logistic.logisticNo }
        assertEquals(listOf("SF1402768831", "SF2", "SF3"), parcels())
        val footer = page.getMAdapter().items.indexOfFirst { it is LogisticFooterCell }
        page.getMRecyclerView().findViewHolderForAdapterPosition(footer)!!.itemView.performClick()
        assertEquals(listOf("SF1402768831", "SF2", "SF3", "SF4"), parcels())
    }

    @Test
    fun anUnpaidGoodsLineChangesToAnotherSkuInStockAtItsPrice() {
        val goods = backend.server.store.find("goods", "id", "g-1")!!.getAsJsonArray("skus")
        goods[1].asJsonObject.addProperty("stock", 5)
        val page = from.hosted<OrderDetailFragment> { Router.openOrderDetail(it, "2026120809150001") }
        val view = page.requireView()
        // an unpaid line offers 换规格 alone
        assertEquals(0, view.texts(R.id.tv_apply).size)
        assertEquals("白色 M", view.texts(R.id.tv_describe)[0].text.toString())
        view.texts(R.id.tv_change_sku)[0].performClick()
        idle()

        val dialog = ShadowDialog.getLatestDialog() as SelectSkuDialog
        // nothing chosen yet
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<RecyclerView>(R.id.rv_options).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        idle()

        assertEquals("规格已更换", ShadowToast.getTextOfLatestToast())
        val item = backend.server.store.find("orders", "tradeOrderNo", "2026120809150001")!!.getAsJsonArray("orderItems")[0].asJsonObject
        assertEquals("k-12", item.get("skuId").asString)
        assertEquals(listOf(14, 3), goods.map { it.asJsonObject.get("stock").asInt })
        assertEquals("白色 L", view.texts(R.id.tv_describe)[0].text.toString())
    }
}
