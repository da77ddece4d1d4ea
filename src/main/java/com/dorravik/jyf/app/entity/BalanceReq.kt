package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

/**
 * 余额流水，filterType 选全部、支出或收入；pageSize 按字符串给出
 */
class BalanceReq(pageSize: String, val filterType: String) : BaseListRequest(), Serializable {
    init {
        // toInt throws NumberFormatException when pageSize is not a whole number.
        this.pageSize = pageSize.toInt()
    }
}
