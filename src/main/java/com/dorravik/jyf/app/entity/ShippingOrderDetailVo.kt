/*
 * Serializable BaseResponse holding one nullable OrderMainEntity as its shippingOrderInfo.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class ShippingOrderDetailVo(
    val shippingOrderInfo : OrderMainEntity?
) : BaseResponse(), Serializable
