/*
 * Binds the order summary row: product total, shipping fee and discount amount as currency
 * strings, plus a platform coupon line. The coupon line shows the summed value of the checked
 * available coupons. When there are no available coupons, it shows a no-available or a no-coupons
 * message instead. Tapping the red-envelope detail opens RedEnvelopeDialog with the UI and
 * pre-order data. Tapping the coupon line opens SelectCouponDialogFragment through the given
 * fragment manager, passing both coupon lists in its arguments.
 */
package com.dorravik.jyf.app.module.placeorder

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.PreOrderRes
import com.dorravik.jyf.app.utils.toRealBoolean
import java.io.Serializable
import unnamed.toDoubleIgnoreException
import unnamed.toResourceString

class PlaceOrderSummaryCell(private val fm: FragmentManager, private val ui: BaseUi, preOrderRes: PreOrderRes) :
    BaseRecyclerCell<PreOrderRes, BaseRecyclerViewHolder>(preOrderRes) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.c_place_order_summary,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // A null amount is formatted as an empty string rather than hiding the line.
        viewHolder.setText(R.id.tv_product_total, ResourceUtil.getString(R.string.cny_str, mData.itemAmount?:""))
        viewHolder.setText(
            R.id.tv_pre_shipping_fee,
            ResourceUtil.getString(R.string.cny_str, mData.logisticsFee?:"")
        )

        // Sum of the values of the checked platform coupons
        val availableCoupons = mData.availablePlatformCoupons
        // Unchecked coupons add 0.0, so checked values "5" and "3" plus an unchecked "10" give
        // 8.0; a null list yields 0.0.
        val discount = availableCoupons?.asSequence()?.map {
            if (it.checkedFlag.toRealBoolean()) it.value.toDoubleIgnoreException() else 0.0
        }?.fold(0.0) { acc, d -> acc + d } ?: 0.0
        // This line shows the entity's discountAmount, not the discount computed above.
        viewHolder.setText(R.id.tv_red_envelop_discount, ResourceUtil.getString(R.string.cny_str_minus, mData.discountAmount?:""))
        viewHolder.findView<View>(R.id.l_red_envelop_detail).setOnClickListener {
            RedEnvelopeDialog(it.context, ui, mData).show()
        }

        // The platform discount row is shown in every case; only its text and typeface change.
        viewHolder.setVisibility(R.id.l_platform_discount, View.VISIBLE)
        val platformCouponValueView = viewHolder.findView<TextView>(R.id.tv_platform_discount)
        // Every branch sets the typeface, so bold is used only when available coupons exist and no
        // earlier style carries over.
        if (!mData.availablePlatformCoupons.isNullOrEmpty()) {
            platformCouponValueView.typeface = Typeface.DEFAULT_BOLD
            viewHolder.setText(R.id.tv_platform_discount, ResourceUtil.getString(R.string.cny_minus, discount))
        }else {
            val notAvailablePlatformCoupons = mData.notAvailablePlatformCoupons
            if (!notAvailablePlatformCoupons.isNullOrEmpty()) {
                platformCouponValueView.typeface = Typeface.DEFAULT
                viewHolder.setText(R.id.tv_platform_discount, R.string.no_available_coupons.toResourceString())
            } else {
                platformCouponValueView.typeface = Typeface.DEFAULT
                viewHolder.setText(R.id.tv_platform_discount, R.string.no_coupons.toResourceString())
            }
        }
        viewHolder.setOnClickListener(R.id.l_platform_discount) {
            val selectCouponDialog = SelectCouponDialogFragment()
            val bundle = Bundle()
            // Null lists are replaced with empty ones, so AVAILABLE_COUPONS and
            // UNAVAILABLE_COUPONS are always present in the arguments.
            val availablePlatformCoupons = mData.availablePlatformCoupons?:emptyList<CouponEntity>()
            bundle.putSerializable("AVAILABLE_COUPONS", availablePlatformCoupons as Serializable)
            val notAvailablePlatformCoupons = mData.notAvailablePlatformCoupons?:emptyList<CouponEntity>()
            bundle.putSerializable("UNAVAILABLE_COUPONS", notAvailablePlatformCoupons as Serializable)
            // Marks the passed lists with the PLATFORM coupon type.
            bundle.putString("COUPON_TYPE", "PLATFORM")
            selectCouponDialog.arguments = bundle
            selectCouponDialog.show(fm, "SelectCouponDialog")
        }
    }

    override fun getType(): Int {
        // View type id for the summary cell, distinct from the address cell's 4097.
        return 4099
    }
}
