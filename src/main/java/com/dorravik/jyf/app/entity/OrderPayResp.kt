/*
 * Serializable response that carries an order's payment info, possibly null.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class OrderPayResp(
        val payInfo: OrderPayInfo?
) : BaseResponse(), Serializable
