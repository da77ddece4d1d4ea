package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 店铺id -> 是否有活动(Y/N)
 */
data class CartStoreCampaignExistRes(
        val data: Map<String, String>? = null
) : BaseResponse(), Serializable
