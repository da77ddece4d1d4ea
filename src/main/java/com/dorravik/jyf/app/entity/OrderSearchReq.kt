/*
 * List request for searching orders; keyword is non-null, while order number, shipping order
 * number and category name may be null.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

data class OrderSearchReq(
        val orderNo:String?,
        val shippingOrderNo:String?,
        val keyword: String,
        val catName: String?
) : BaseListRequest(), Serializable{
    /**
     * Each constant's value matches its own name exactly.
     */
    companion object {
        const val BRAND_NAME = "BRAND_NAME"
        const val ORDER_NO="ORDER_NO"
        const val ITEM_REMARK="ITEM_REMARK"
        const val ITEM_NAME="ITEM_NAME"
        const val ACTIVITY_ITEM_NO="ACTIVITY_ITEM_NO"
    }
}
