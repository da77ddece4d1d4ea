/*
 * Response holding a payment status string that defaults to null when the field is absent; the
 * companion lists three status values.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class PayStatusResp(
        val payStatus: String? = null
) : BaseResponse(), Serializable {

    companion object {

        /**
         * 未支付
         */
        const val PAY_STATUS_WAIT_PAY = "WAIT_PAY"

        /**
         * 已支付
         */
        const val PAY_STATUS_PAID = "PAID"

        /**
         * 交易关闭
         */
        const val PAY_STATUS_CLOSED = "CLOSED"
    }
}
