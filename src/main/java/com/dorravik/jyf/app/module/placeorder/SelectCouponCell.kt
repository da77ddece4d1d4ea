/*
 * Binds one coupon row in the coupon selection list. The CouponSelectLayout receives the
 * availability flag, the coupon and a check-change listener that forwards to the optional
 * callback. The invalid-reason label appears only for unavailable coupons that have a non-blank
 * reason.
 */
package com.dorravik.jyf.app.module.placeorder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.ui.CouponSelectLayout

class SelectCouponCell(coupon: CouponEntity, private val isAvailable: Boolean, private val checkChangeCb: ((Boolean)->Unit)?) :
    BaseRecyclerCell<CouponEntity, BaseRecyclerViewHolder>(coupon) {

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        val selectLayout = viewHolder.findView<CouponSelectLayout>(R.id.coupon_select_layout)
        selectLayout.setIsAvailable(isAvailable)
        selectLayout.setData(mData)
        // The listener is set again on each bind and does nothing when no callback was given.
        selectLayout.setCheckChangeCb {
            checkChangeCb?.invoke(it)
        }

        if (isAvailable) {
            viewHolder.setVisibility(R.id.tv_invalid_reason, View.GONE)
        } else {
            // A null or blank reason hides the label rather than leaving an empty line.
            if (mData.notAvailableReason.isNullOrBlank()) {
                viewHolder.setVisibility(R.id.tv_invalid_reason, View.GONE)
            } else {
                viewHolder.setText(R.id.tv_invalid_reason, mData.notAvailableReason)
                viewHolder.setVisibility(R.id.tv_invalid_reason, View.VISIBLE)
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_select_coupon, parent, false))
    }

    /**
     * Every coupon row returns type 0, since all of them inflate the same layout.
     */
    override fun getType(): Int = 0
}
