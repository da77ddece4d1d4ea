package com.dorravik.jyf.app.entity.request

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * A whole coupon list in one response; the list may be null.
 */
data class CouponListData<T>(
        val list: List<T>? = null
) : BaseResponse(), Serializable
