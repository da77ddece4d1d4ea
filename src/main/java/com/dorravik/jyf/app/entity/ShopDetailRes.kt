/*
 * Serializable BaseResponse whose single nullable data field carries a ShopDetailData.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class ShopDetailRes(
        val data: ShopDetailData?
) : BaseResponse(), Serializable
