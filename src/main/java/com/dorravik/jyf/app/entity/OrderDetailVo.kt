/*
 * Serializable response that carries one order's main entity, possibly null.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class OrderDetailVo(
        val orderInfo: OrderMainEntity?
): BaseResponse(), Serializable
