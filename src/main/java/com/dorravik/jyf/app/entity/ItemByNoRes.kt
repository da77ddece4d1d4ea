package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * An item with its activity and the member's level; each may be null.
 */
data class ItemByNoRes(
        val activity: BrandCardVo? = null,
        val item: BrandGoodsVo? = null,
        val memberLevel: String? = null
) : BaseResponse(), Serializable
