/*
 * List request for coupons, filtered by a status string taken from a tab index.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

data class MineCouponReq(val couponStatus:String?):BaseListRequest(),Serializable{
    companion object {
        /**
         * Index 0 gives NOT_USED and 1 gives USED; null or any other index gives EXPIRED.
         */
        fun getRequestParam(index: Int?): String {
            return when(index) {
                0 -> "NOT_USED"
                1 -> "USED"
                else -> "EXPIRED"
            }
        }
    }
}
