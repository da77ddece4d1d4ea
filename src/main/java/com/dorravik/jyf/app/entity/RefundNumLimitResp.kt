/*
 * Serializable response wrapping a single MemberRefund value that may be null.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class RefundNumLimitResp(
        val memberRefund: MemberRefund?
) : BaseResponse(), Serializable
