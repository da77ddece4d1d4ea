package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 我的页面的订单数与销售统计
 */
data class OrderSumVo(
        val sumWaitPay: String? = null,
        val sumPaidSO: String? = null,
        val sumPickingSO: String? = null,
        val sumShippedSO: String? = null,
        val sumRmaSO: String? = null,
        val todaySalesAmount: String? = null,
        val todayAgentFee: String? = null,
        val weekSalesAmount: String? = null,
        val weekAgentFee: String? = null,
        val monthSalesAmount: String? = null,
        val monthAgentFee: String? = null
) : BaseResponse(), Serializable
