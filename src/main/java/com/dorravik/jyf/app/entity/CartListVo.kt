package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 购物车：店铺 -> 品牌 -> 商品
 */
data class CartListVo(
        val items: List<CartStoreVo>? = null,
        val memberLevel: String? = null,
        val actualTotalAmount: String? = null,
        val itemCount: String? = null,
        val storeCouponAmount: String? = null,
        val platformCouponAmount: String? = null,
        val platformCoupon: CouponEntity? = null,
        val recycleCount: String? = null,
        val recycleMinutes: String? = null
) : BaseResponse(), Serializable
