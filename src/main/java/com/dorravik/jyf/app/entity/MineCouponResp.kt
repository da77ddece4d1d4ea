/*
 * Generic list data that adds the count of unused coupons, held as a string.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.ListData
import java.io.Serializable

data class MineCouponResp<T>(val couponNotUsedNum:String?):ListData<T>(),Serializable
