package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Combines user, order totals, account, fund and coupon count into one value.
 */
data class UserAndOrderInfo(
        val userInfo: UserInfo? = null,
        val orderSumVo: OrderSumVo? = null,
        val accountInfo: AccountInfoResp? = null,
        val fundInfoResp: FundInfoResp? = null,
        val couponCountResp: MineCouponResp<*>? = null
) : Serializable
