package com.dorravik.jyf.app.module.home.mine.order.aftersales

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.camera.devicePhotos
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.CanRmaSubmitResp
import com.dorravik.jyf.app.module.home.mine.order.cell.hosted
import com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderDetailFragment
import com.dorravik.jyf.app.module.home.mine.order.texts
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ApplyAfterSalesTest {
    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Clicks the option at [index], as a tap would, rather than setting it checked.
     */
    private fun RadioGroup.choose(index: Int) = (getChildAt(index) as RadioButton).performClick()

    @Test
    fun aReceivedItemGoesToAfterSalesWithAPictureUploadedThroughTheAppsUpload() {
        // Puts two photos on the device for the gallery; the count is checked below.
        devicePhotos(from, 2)
        val detail = from.hosted<ShippingOrderDetailFragment> { Router.openShippingOrderDetail(it, "S2026120614100031", "SHIPPED") }
        val apply = detail.requireView().texts(R.id.tv_apply).single()
        assertEquals("申请售后", apply.text.toString())
        apply.performClick()
        idle()
        val page = next(detail.requireActivity()) as ApplyAfterSalesActivity

        // nothing chosen yet
        page.findViewById<View>(R.id.btn_submit).performClick()
        // The type is checked first, before the reason or the contact.
        assertEquals("请选择售后类型", ShadowToast.getTextOfLatestToast())
        page.findViewById<RadioGroup>(R.id.rg_rma_type).choose(0)
        page.findViewById<RadioGroup>(R.id.rg_reason).choose(0)
        page.findViewById<EditText>(R.id.et_comment).setText("袖口开线")
        page.findViewById<EditText>(R.id.et_contact).setText("林小店")
        page.findViewById<EditText>(R.id.et_phone).setText("13800001001")

        // a picture from the gallery
        page.findViewById<View>(R.id.tv_add_image).performClick()
        // Peeks without consuming, so the request can still be answered by receiveResult once next
        // has opened the gallery.
        val request = shadowOf(page).peekNextStartedActivityForResult().intent
        val gallery = next(page)
        val photos = gallery.findViewById<RecyclerView>(R.id.rv_gallery)
        assertEquals(2, photos.adapter!!.itemCount)
        photos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_photo).performClick()
        gallery.findViewById<View>(R.id.tv_complete).performClick()
        assertTrue(gallery.isFinishing)
        // Hands the gallery's result back to the page as the answer to its request.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(gallery).resultIntent)
        val images = page.findViewById<LinearLayout>(R.id.ll_images)
        // idle() alone does not bring the picture in, so this polls for up to 20 s of wall time,
        // idling every 20 ms. On timeout the count stays 0 and the next assertion fails.
        val end = System.currentTimeMillis() + 20000
        while (images.childCount == 0 && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertEquals(1, images.childCount)

        page.findViewById<View>(R.id.btn_submit).performClick()
        idle()
        assertEquals("售后申请已提交", ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
        val rma = backend.server.store.list("rmas").single()
        assertEquals("RETURN_AND_REFUND", rma.get("rmaType").asString)
        // Only the item the detail page applied for is filed.
        assertEquals(listOf("2026120614100003-1"), rma.getAsJsonArray("orderItemNos").map { it.asString })
        // the picture as the backend stand-in's OSS bucket keeps it
        val url = rma.getAsJsonArray("images").single().asString
        // The slash is dropped so the check holds whether or not the server URL ends in one.
        assertTrue(url, url.startsWith(backend.server.url.removeSuffix("/")))
    }

    @Test
    fun aRequestWithoutAReasonOrWithABadPhoneIsNotFiled() {
        // Only one type and one reason are offered, so choose(0) picks exactly those.
        val offered = CanRmaSubmitResp("YES", rmaTypes = listOf(CanRmaSubmitResp.Option("REFUND_ONLY", "仅退款")),
            reasons = listOf(CanRmaSubmitResp.Option("SIZE", "尺码不合适")))
        Router.openApplyAfterSales(from, "2026120614100003", listOf("2026120614100003-1"), offered)
        val page = next(from) as ApplyAfterSalesActivity
        page.findViewById<RadioGroup>(R.id.rg_rma_type).choose(0)
        page.findViewById<View>(R.id.btn_submit).performClick()
        // With a type chosen, the missing reason is reported next.
        assertEquals("请选择售后原因", ShadowToast.getTextOfLatestToast())

        page.findViewById<RadioGroup>(R.id.rg_reason).choose(0)
        page.findViewById<EditText>(R.id.et_contact).setText("林小店")
        // Seven digits, short of the 11 required.
        page.findViewById<EditText>(R.id.et_phone).setText("1380000")
        page.findViewById<View>(R.id.btn_submit).performClick()
        idle()
        assertEquals("请填写联系人和 11 位手机号", ShadowToast.getTextOfLatestToast())
        // The request is rejected on the page, so nothing reaches the store.
        assertFalse(page.isFinishing)
        assertTrue(backend.server.store.list("rmas").isEmpty())
    }
}
