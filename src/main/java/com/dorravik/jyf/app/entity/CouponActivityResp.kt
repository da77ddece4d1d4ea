package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.ListData
import java.io.Serializable

/**
 * 满减可用活动列表，coupon 是对应的优惠券
 */
data class CouponActivityResp(
        val coupon: CouponEntity? = null
) : ListData<BrandCardVo>(), Serializable
