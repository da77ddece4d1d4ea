package com.dorravik.jyf.app.module.home.mine.order.aftersales

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dorravik.foundation.component.gallery.GalleryFragment
import com.dorravik.foundation.component.oss.ImageInfoEntity
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.CanRmaSubmitResp
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo

/**
 * The after-sales request for some items of an order: the kind of request and the reason, chosen
 * from those the server offered when it allowed the request (mData), a description, who to contact,
 * and up to MAX_IMAGE_NUM pictures, uploaded as soon as they are picked.
 */
class ApplyAfterSalesActivity : BaseAppActivity(), IApplyAfterSalesView {

    /**
     * Read in initPage and submit. A null mData adds no options, so submit then stops at the type
     * prompt.
     */
    var mTradeOrderNo: String? = null
    var mOrderItemNos: List<String>? = null
    var mData: CanRmaSubmitResp? = null

    private lateinit var mPresenter: ApplyAfterSalesPresenter

    /**
     * Addresses of the uploaded pictures, in the order they were picked.
     */
    private val mImages = mutableListOf<String>()

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.apply_after_sales)

    override fun getLayoutId(): Int = R.layout.a_apply_after_sales

    override fun initPage(savedInstanceState: Bundle?) {
        mPresenter = ApplyAfterSalesPresenter(this)
        addOptions(findViewById(R.id.rg_rma_type), mData?.rmaTypes)
        addOptions(findViewById(R.id.rg_reason), mData?.reasons)
        findViewById<TextView>(R.id.tv_add_image).setOnClickListener {
            // The gallery is asked only for the free slots. For example, with 1 picture held it
            // may pick 2.
            Router.openUploadImageGallery(this, MAX_IMAGE_NUM - mImages.size, requestCode = REQUEST_CHOOSE_IMAGE)
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener { submit() }
        showImages()
    }

    /**
     * One radio button per option; its tag is the option's code.
     */
    private fun addOptions(group: RadioGroup, options: List<CanRmaSubmitResp.Option>?) {
        options?.forEach { option ->
            group.addView(RadioButton(this).apply {
                // Each button needs its own id, because checkedCode finds the choice through
                // checkedRadioButtonId.
                id = View.generateViewId()
                text = option.name
                tag = option.code
            })
        }
    }

    /**
     * Nothing checked, or a tag that is not a String, gives null.
     */
    private fun checkedCode(group: RadioGroup): String? =
            group.findViewById<RadioButton>(group.checkedRadioButtonId)?.tag as? String

    private fun submit() {
        val rmaType = checkedCode(findViewById(R.id.rg_rma_type))
        val reasonCode = checkedCode(findViewById(R.id.rg_reason))
        val contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        // Checked in order: type, then reason, then contact and phone. The first one missing shows
        // its toast and nothing is sent. Description and pictures are optional.
        when {
            rmaType == null -> ToastHelper.showToast(R.string.please_choose_rma_type)
            reasonCode == null -> ToastHelper.showToast(R.string.please_choose_rma_reason)
            contact.isEmpty() || phone.isEmpty() -> ToastHelper.showToast(R.string.please_input_shipping_contact)
            else -> mPresenter.submitRma(mTradeOrderNo ?: "", mOrderItemNos ?: emptyList(), rmaType, reasonCode,
                    findViewById<EditText>(R.id.et_comment).text.toString().trim(), contact, phone, mImages.toList())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of other requests and cancelled picks are ignored.
        if (requestCode != REQUEST_CHOOSE_IMAGE || resultCode != Activity.RESULT_OK) return
        @Suppress("UNCHECKED_CAST")
        val picked = data?.getSerializableExtra(GalleryFragment.chooseImageListKey) as? List<String>
        if (!picked.isNullOrEmpty()) {
            // Pictures are numbered from 1 in the order they were picked.
            mPresenter.doUpload(picked.mapIndexed { index, url -> ImageInfoEntity(index + 1, url) })
        }
    }

    override fun showUploadedImages(imageUrls: List<String>) {
        // take keeps the total at MAX_IMAGE_NUM even if more arrive. For example, with 2 held and
        // 2 uploaded, only 1 is kept.
        mImages.addAll(imageUrls.take(MAX_IMAGE_NUM - mImages.size))
        showImages()
    }

    private fun showImages() {
        val imagesLayout = findViewById<LinearLayout>(R.id.ll_images)
        // Rebuilt from mImages each time, so the row always matches the list.
        imagesLayout.removeAllViews()
        mImages.forEach { url ->
            val imageView = LayoutInflater.from(this).inflate(R.layout.c_after_sales_image, imagesLayout, false) as ImageView
            imageView.loadUrl(url)
            imagesLayout.addView(imageView)
        }
        // The add button is hidden once the cap is reached.
        findViewById<TextView>(R.id.tv_add_image).visibility = if (mImages.size < MAX_IMAGE_NUM) View.VISIBLE else View.GONE
    }

    /**
     * The order detail shows the new request in place of the after-sales button.
     */
    override fun onRmaSubmitted(rmaNo: String?) {
        ToastHelper.showToast(R.string.apply_after_sales_success)
        // The refresh is sent before finish, so the order detail updates as this page closes.
        Apollo.emit("REFRESH_ORDER_DETAIL")
        finish()
    }

    companion object {
        const val MAX_IMAGE_NUM = 3
        private const val REQUEST_CHOOSE_IMAGE = 1101
    }
}
