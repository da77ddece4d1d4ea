package com.dorravik.jyf.app.module.home.mine.order.search

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrlInCircleWithBorder
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderSubEntity
import com.dorravik.jyf.app.module.home.mine.order.OrderStatus
import com.dorravik.utils.Router

/**
 * The brand and shipping order above a found order's goods. type is the view type: 2 for the first
 * order under a time, 3, set off by a gap, for the next ones. Highlighted, the brand name and the
 * order's status are shown in their colours; otherwise in plain text colours. Tapping it opens the
 * order.
 */
class SearchBrandHeaderCell(
        data: OrderSubEntity,
        private val type: Int,
        private val highLightBrandName: Boolean = true,
        private val highShippingOrderStatus: Boolean = false
) : BaseRecyclerCell<OrderSubEntity, BaseRecyclerViewHolder>(data) {

    /**
     * The type is the view type, so 2 and 3 get separate holder pools and a type-2 holder never
     * carries the type-3 gap.
     */
    override fun getType(): Int = type

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_search_brand_header, parent, false))

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.getView<ImageView>(R.id.iv_brand_logo).loadUrlInCircleWithBorder(data.brandLogo, BORDER_COLOR, BORDER_WIDTH)
        viewHolder.setText(R.id.tv_brand_name, data.brandName)
        viewHolder.setTextColor(R.id.tv_brand_name, ResourceUtil.getColor(if (highLightBrandName) R.color.mc1 else R.color.tc2))
        viewHolder.setText(R.id.tv_shipping_order_no, ResourceUtil.getString(R.string.shipping_order_no_with_comma,
                data.shippingOrderNo ?: data.orderNo ?: ""))
        // Without a status nothing is set on the status view.
        data.orderStatus?.let { status ->
            viewHolder.setText(R.id.tv_order_status, OrderStatus.getOrderStatusText(status))
            viewHolder.setTextColor(R.id.tv_order_status,
                    if (highShippingOrderStatus) OrderStatus.getOrderStatusTextColor(status) else ResourceUtil.getColor(R.color.tc4))
        }
        if (type == 3) {
            // Only type 3 gets the top gap that sets it off from the order above.
            setTopMargin(viewHolder.itemView, 10)
        }
        viewHolder.itemView.setOnClickListener {
            // A null or empty shipping order number opens the whole order; otherwise the shipping
            // order opens with its status.
            if (data.shippingOrderNo.isNullOrEmpty()) {
                Router.openOrderDetail(it.context, data.orderNo)
            } else {
                Router.openShippingOrderDetail(it.context, data.shippingOrderNo, data.orderStatus)
            }
        }
    }

    companion object {
        /**
         * Both are computed once per process, on first use of the class, from the app context.
         */
        val BORDER_COLOR = Color.parseColor("#D8D8D6")
        val BORDER_WIDTH = DisplayUtil.dpToPx(Foundation.getAppContext(), 0.6f)
    }
}
