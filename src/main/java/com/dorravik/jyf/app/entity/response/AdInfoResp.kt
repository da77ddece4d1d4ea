package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.AdItemVo
import java.io.Serializable

/**
 * 开屏广告列表
 */
class AdInfoResp(val list: List<AdItemVo>? = null) : BaseResponse(), Serializable
