package com.dorravik.jyf.app.entity

import com.dorravik.jyf.R
import java.io.Serializable

/**
 * 订单或发货单。shippingOrderNo 不为空时是发货单
 */
data class OrderMainEntity(
        val tradeOrderNo: String? = null,
        val shippingOrderNo: String? = null,
        val orderStatus: String? = null,
        val orderTime: String? = null,
        val source: String? = null,
        val storeId: String? = null,
        val storeName: String? = null,
        val brandId: String? = null,
        val brandName: String? = null,
        val brandICON: String? = null,
        val categoryName: String? = null,
        val shippingType: String? = null,
        val shippingContact: String? = null,
        val shippingPhone: String? = null,
        val shippingAddress: String? = null,
        val estimatedDelivery: String? = null,
        val deliveryDeadline: String? = null,
        val payRemainSeconds: Int? = null,
        val closeReasonRemark: String? = null,
        val totalSKUQuantity: String? = null,
        val totalActiveItemCount: String? = null,
        val totalCanceledItemCount: String? = null,
        val totalItemAmount: String? = null,
        val totalDiscountAmount: String? = null,
        val totalCouponAmount: String? = null,
        val totalPayAmount: String? = null,
        val logisticFee: String? = null,
        val logisticFeeStatus: String? = null,
        var evaluatedFlag: String? = null,
        val orderItems: List<OrderSubEntity>? = null,
        var showTimeCategory: Boolean = false,
        var showBottomPadding: Boolean = false
) : Serializable {

    /**
     * Any non-empty shippingOrderNo marks a shipping order, even when tradeOrderNo is also set;
     * only null or empty marks a trade order. Check this rather than tradeOrderNo to tell the two
     * apart.
     */
    val isShippingOrder: Boolean
        get() = !shippingOrderNo.isNullOrEmpty()

    /**
     * 发货方式图标，没有发货方式时为 0
     */
    val shippingTypeIcon: Int
        get() = when (shippingType) {
            "FAST_SHIPPING" -> R.drawable.ic_shipping_type_fast
            "ACTIVITY_END_SHIPPING" -> R.drawable.ic_shipping_type_activity_end
            else -> 0
        }
}
