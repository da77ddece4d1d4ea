/*
 * Serializable response holding one optional BrandGoodsVo item, which stays null when none is
 * supplied.
 */
package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.BrandGoodsVo
import java.io.Serializable

data class GoodDetailResponse(
        val item: BrandGoodsVo? = null): BaseResponse(), Serializable
