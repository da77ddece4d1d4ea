package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * A flat list of cart items; items is null when the response has none.
 */
data class CartRecyclerListVo(
        val items: List<CartItemVo>? = null
) : BaseResponse(), Serializable
