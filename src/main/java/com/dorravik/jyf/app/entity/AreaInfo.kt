package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 省市区数据，md5 用来判断本地缓存是否需要更新
 */
data class AreaInfo(
        val md5: String? = null,
        val division: List<AreaEntity>? = null
) : BaseResponse(), Serializable
