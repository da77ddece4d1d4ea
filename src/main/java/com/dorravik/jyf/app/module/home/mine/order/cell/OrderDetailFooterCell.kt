/*
 * A recycler cell of view type 6 fills an order's price summary and its order number. The shown
 * number comes from the shipping order when one exists and from the trade order otherwise. In the
 * shipping case, the price title and number label switch to settlement wording and the order-time
 * row is hidden. In the trade case, the trade number and the order time are shown.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderMainEntity

class OrderDetailFooterCell(data: OrderMainEntity)
    : BaseRecyclerCell<OrderMainEntity, BaseRecyclerViewHolder>(data) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_order_detail_footer, parent, false))
    }

    override fun getType(): Int = 6

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // Missing amounts are passed to the format resources as empty strings instead of null.
        viewHolder.setText(R.id.tv_product_price, ResourceUtil.getFormattedString(R.string.rmb_sign,data.totalItemAmount?:""))
        viewHolder.setText(R.id.tv_discount_price, ResourceUtil.getFormattedString(R.string.rmb_sign_with_minus, data.totalDiscountAmount?:""))
        viewHolder.setText(R.id.tv_logistic_price, ResourceUtil.getFormattedString(R.string.rmb,data.logisticFee?:""))
        viewHolder.setText(R.id.tv_order_price, ResourceUtil.getFormattedString(R.string.rmb_sign,data.totalPayAmount?:""))
        viewHolder.setText(R.id.tv_coupon_amount, ResourceUtil.getFormattedString(R.string.rmb_sign_with_minus, data.totalCouponAmount ?: ""))
        // An empty shipping number counts as absent, the same as null, so the trade branch runs.
        if (data.shippingOrderNo.isNullOrEmpty()) {
            viewHolder.setText(R.id.tv_order_no, data.tradeOrderNo)
            // The copy button copies whichever number this branch displays, so the text and the
            // listener must stay on the same field.
            viewHolder.setOnClickListener(R.id.ib_copy_order_no, View.OnClickListener {
                ActivityUtils.copyText(data.tradeOrderNo ?: "")
                ToastHelper.showToast(R.string.copy_success)
            })
            // Setting the time row visible here undoes a GONE that an earlier bind of a shipping
            // order may have left on this view holder.
            viewHolder.setVisibility(R.id.fl_order_time, View.VISIBLE)
            viewHolder.setText(R.id.tv_order_time, ResourceUtil.getFormattedString(R.string.order_with_time, data.orderTime ?: ""))
        } else {
            viewHolder.setText(R.id.tv_total_price_title, ResourceUtil.getString(R.string.settlement_amount))
            viewHolder.setText(R.id.tv_order_no_label, ResourceUtil.getString(R.string.shipping_order_no))
            viewHolder.setText(R.id.tv_order_no, data.shippingOrderNo)
            viewHolder.setOnClickListener(R.id.ib_copy_order_no, View.OnClickListener {
                ActivityUtils.copyText(data.shippingOrderNo ?: "")
                ToastHelper.showToast(R.string.copy_success)
            })
            viewHolder.setVisibility(R.id.fl_order_time, View.GONE)
        }
    }
}
