package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.ListData
import java.io.Serializable

/**
 * 商品搜索结果，activityMap 是活动 uuid 到活动的映射
 */
data class SearchItemRes<T>(
        val activityMap: Map<String, BrandCardVo>? = null,
        val memberLevel: String? = null,
        val nextMemberLevel: String? = null
) : ListData<T>(), Serializable
