package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 正在直播(已开始)的活动的品牌
 */
data class LiveBrandsResp(val brandList: List<LiveBrand>? = null) : BaseResponse(), Serializable
