package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 下单预览：按店铺、品牌分组的商品，可用的券和金额
 */
data class PreOrderRes(
        val itemAmount: String? = null,
        val logisticsFee: String? = null,
        val discountAmount: String? = null,
        val redEnvelopBalance: String? = null,
        val payAmount: String? = null,
        val availablePlatformCoupons: List<CouponEntity>? = null,
        val notAvailablePlatformCoupons: List<CouponEntity>? = null,
        val storeItems: List<StoreItem>? = null
) : BaseResponse(), Serializable {

    /**
     * Coupons are split per store, apart from the platform coupons above.
     */
    data class StoreItem(
            val storeName: String? = null,
            val availableCoupons: List<CouponEntity>? = null,
            val notAvailableCoupons: List<CouponEntity>? = null,
            val brandItems: List<BrandItem>? = null
    ) : Serializable

    /**
     * Shipping types and service tags are per brand, not per store or per item.
     */
    data class BrandItem(
            val brandName: String? = null,
            val items: List<PreOrderItem>? = null,
            val availableShippingTypes: List<AvailableShippingType>? = null,
            val serviceTags: List<String>? = null
    ) : Serializable
}
