package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 各类资金账户，红包账户的 accountType 是 1100
 */
data class FundInfoResp(
        val list: List<AccountInfoItem>? = null
) : BaseResponse(), Serializable {
    /**
     * Returns the first match, or null when list is null or has no match.
     */
    fun getItemByType(accountType: String): AccountInfoItem? = list?.firstOrNull { it.accountType == accountType }
}
