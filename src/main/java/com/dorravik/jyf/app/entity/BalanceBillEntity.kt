package com.dorravik.jyf.app.entity

import java.io.Serializable
import java.math.BigDecimal

/**
 * 余额流水，mark 是 + 或 -
 */
data class BalanceBillEntity(
        val amount: String? = null,
        val mark: String? = null,
        val timestamp: String? = null,
        var showTimeCategory: Boolean = false,
        var inAmount: BigDecimal? = BigDecimal.ZERO,
        var outAmount: BigDecimal? = BigDecimal.ZERO
) : Serializable
