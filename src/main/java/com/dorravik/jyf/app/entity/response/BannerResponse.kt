/*
 * Response that extends BaseResponse with two optional lists, one of banner items and one of float
 * items.
 */
package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.BannerItemVo
import com.dorravik.jyf.app.entity.FloatItemVo

import java.io.Serializable

/**
 * Both lists default to null when left out of the constructor, so readers must handle null as well
 * as empty.
 */
data class BannerResponse(
        val bannerList: List<BannerItemVo>? = null,
        val floatList: List<FloatItemVo>? = null
): BaseResponse(), Serializable
