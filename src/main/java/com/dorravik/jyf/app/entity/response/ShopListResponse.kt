package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.ShopItemEntity
import java.io.Serializable

/**
 * The shops of one response; the list may be null.
 */
data class ShopListResponse(
        val list: List<ShopItemEntity>? = null
) : BaseResponse(), Serializable
