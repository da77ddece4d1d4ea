package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Amounts and the end time are kept as strings, as received.
 */
data class AccountInfoItem(
        val accountNo: String? = null,
        val accountType: String? = null,
        val accountName: String? = null,
        val rechargeAmount: String? = null,
        val availableBalance: String? = null,
        val willExpireAmount: String? = null,
        val effectiveEndTime: String? = null
) : Serializable
