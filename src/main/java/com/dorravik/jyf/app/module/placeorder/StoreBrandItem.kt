package com.dorravik.jyf.app.module.placeorder

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.PreOrderRes
import com.dorravik.jyf.app.utils.toRealBoolean
import java.io.Serializable
import unnamed.toDoubleIgnoreException
import unnamed.toResourceString

/**
 * One brand of a store in the order: its goods (all of them in [SkuListDialog]) and its shipping
 * type; the store's name above its first brand and the store's coupons below its last.
 */
class StoreBrandItem(private val fm: FragmentManager,
                     brandItem: PreOrderRes.BrandItem,
                     private val storeItem: PreOrderRes.StoreItem,
                     private val isFirstBrandItem: Boolean,
                     private val isLastBrandItem: Boolean)
    : BaseRecyclerCell<PreOrderRes.BrandItem, BaseRecyclerViewHolder>(brandItem) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            createHolderByLayout(R.layout.c_store_brand_item, parent)

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.setVisibility(R.id.tv_store_name, if (isFirstBrandItem) View.VISIBLE else View.GONE)
        viewHolder.setText(R.id.tv_store_name, storeItem.storeName)
        viewHolder.setText(R.id.tv_brand_name, mData.brandName)

        val items = mData.items ?: emptyList()
        viewHolder.getView<ImageView>(R.id.iv_sku_image).loadUrl(items.firstOrNull()?.skuImage)
        viewHolder.setText(R.id.tv_sku_name, items.firstOrNull()?.skuName)
        viewHolder.setText(R.id.tv_total_count, ResourceUtil.getString(R.string.total_count_format, items.size))
        viewHolder.setOnClickListener(R.id.l_sku) { SkuListDialog(it.context, items).show() }

        val shippingTypes = mData.availableShippingTypes ?: emptyList()
        viewHolder.setVisibility(R.id.l_shipping_type, if (shippingTypes.isEmpty()) View.GONE else View.VISIBLE)
        viewHolder.setText(R.id.tv_shipping_type, when (shippingTypes.find { it.isChecked }?.shippingType) {
            "FAST_SHIPPING" -> R.string.shipping_type_fast.toResourceString()
            "ACTIVITY_END_SHIPPING" -> R.string.shipping_type_activity_end.toResourceString()
            else -> ""
        })
        viewHolder.setOnClickListener(R.id.l_shipping_type) { SelectDeliveryWayDialog(it.context, shippingTypes).show() }

        viewHolder.setVisibility(R.id.l_store_coupon, if (isLastBrandItem) View.VISIBLE else View.GONE)
        bindStoreCoupons(viewHolder)
    }

    /**
     * The store's coupons as the platform's are shown in [PlaceOrderSummaryCell].
     */
    private fun bindStoreCoupons(viewHolder: BaseRecyclerViewHolder) {
        val availableCoupons = storeItem.availableCoupons ?: emptyList()
        val notAvailableCoupons = storeItem.notAvailableCoupons ?: emptyList()
        val couponView = viewHolder.findView<TextView>(R.id.tv_store_coupon)
        if (availableCoupons.isNotEmpty()) {
            val discount = availableCoupons.filter { it.checkedFlag.toRealBoolean() }.sumOf { it.value.toDoubleIgnoreException() }
            couponView.typeface = Typeface.DEFAULT_BOLD
            couponView.text = ResourceUtil.getString(R.string.cny_minus, discount)
        } else {
            couponView.typeface = Typeface.DEFAULT
            couponView.text = (if (notAvailableCoupons.isNotEmpty()) R.string.no_available_coupons else R.string.no_coupons).toResourceString()
        }
        viewHolder.setOnClickListener(R.id.l_store_coupon) {
            val dialog = SelectCouponDialogFragment()
            dialog.arguments = Bundle().apply {
                putSerializable("AVAILABLE_COUPONS", ArrayList(availableCoupons) as Serializable)
                putSerializable("UNAVAILABLE_COUPONS", ArrayList(notAvailableCoupons) as Serializable)
                putString("COUPON_TYPE", "STORE")
            }
            dialog.show(fm, "SelectCouponDialog")
        }
    }

    override fun getType(): Int = 4098
}
