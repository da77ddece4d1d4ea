/*
 * Shows the brand header of an order detail list: the brand logo, brand name and SKU count for one
 * OrderMainEntity. Tapping the icon logs a stat event and opens an after-sale customer service
 * chat. The order details passed to the chat depend on isShippingOrder. That flag picks the order
 * number, the description text and whether an order URL is sent.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.getString
import com.dorravik.foundation.coreutil.rx.loadUrlInCircleWithBorder
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderMainEntity
import com.dorravik.jyf.app.module.customerservice.CustomerServiceController
import com.dorravik.jyf.app.module.customerservice.CustomerServiceType
import com.dorravik.jyf.app.utils.StatController
import unnamed.toResourceString

/**
 * @description 订单详情 品牌名
 */
class OrderDetailGoodsHeaderCell(
    data: OrderMainEntity?,
    val ui: BaseUi) : BaseRecyclerCell<OrderMainEntity, BaseRecyclerViewHolder>(data) {

    override fun getType() = 4

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder = BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_order_detail_goods_header, parent, false))

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        val logoView = viewHolder.getView<ImageView>(R.id.iv_brand_logo)
        logoView.loadUrlInCircleWithBorder(data?.brandICON, BORDER_COLOR, BORDER_WIDTH)
        viewHolder.setText(R.id.tv_brand_name, data?.brandName)
        // A null totalSKUQuantity is formatted into the count string as an empty string.
        viewHolder.setText(R.id.goods_num, getString(R.string.detail_goods_with_count, data?.totalSKUQuantity ?: ""))

        // The tap on iv_copy_serial_number opens customer service and copies nothing.
        viewHolder.setOnClickListener(R.id.iv_copy_serial_number, View.OnClickListener {
            jumpWechatService()
        })
    }

    private fun jumpWechatService() {
        StatController.onEventWithParams("after_sale_service", mapOf(
            "category_name" to data.categoryName,
            "brand_id" to data.brandId,
            "brand_name" to data.brandName
        ))

        // The text is a label resource followed by the matching number: the shipping_order2 label
        // with shippingOrderNo, or the order_num label with tradeOrderNo.
        val orderId = "${(if (data.isShippingOrder) R.string.shipping_order2 else R.string.order_num).toResourceString()}${if (data.isShippingOrder) data.shippingOrderNo else data.tradeOrderNo}"
        val isShippingOrder = data.isShippingOrder
        val orderInfo = if (isShippingOrder) {
            // Joins each item's orderNo with "、" and adds no separator after the last one, so
            // items A and B give "A、B".
            val orderNos = data.orderItems?.let { items ->
                var nos = ""
                items.forEachIndexed { index, entity ->
                    if (index == data.orderItems!!.size - 1) {
                        nos += entity.orderNo
                    } else {
                        nos += entity.orderNo + "、"
                    }
                }
                nos
            }
            "${data.brandName}，${R.string.contains_order_num.toResourceString()}$orderNos"
        } else {
            data.brandName
        }
        // Only non-shipping orders get an order URL, and a null tradeOrderNo is passed as an empty
        // string.
        val orderUrl = if (isShippingOrder) null else CustomerServiceController.createOrderUrl(data.tradeOrderNo ?: "")

        // sourceTitle is set only when the hosting activity implements IPageTitleHandler. The
        // image is the first image of the first item, or an empty string.
        CustomerServiceController.openCustomerService(ui.viewDisplay.context, CustomerServiceType.AFTER_SALE(),
            sourceTitle = ActivityUtils.getActivity(ui.viewDisplay.context)?.let { if (it is IPageTitleHandler) it.pageTitle else null },
            productDetail = CustomerServiceController.createProductDetail(orderId, orderInfo, data.storeName, orderUrl, data.orderItems?.firstOrNull()?.itemImages?.firstOrNull()?:""))
    }

    companion object {
        val BORDER_COLOR = Color.parseColor("#D8D8D6")
        /**
         * Converts 0.6dp to pixels through the app context when the companion first loads, so
         * Foundation must already hold that context.
         */
        val BORDER_WIDTH = DisplayUtil.dpToPx(Foundation.getAppContext(), 0.6f)
    }
}
