package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 品牌入口；follow 是否已关注，未知时为 null
 */
data class BrandEntryVo(
        val uuid: String? = null,
        val activityUuid: String? = null,
        val name: String? = null,
        val categoryUuid: String? = null,
        val logoUrl: String? = null,
        val standardTags: List<String>? = null,
        val totalItemCount: Int? = null,
        val startTimeInMillisecond: Long? = null,
        val endTimeInMillisecond: Long? = null,
        var follow: Boolean? = null
) : Serializable {
    /**
     * Null is passed through as is, so callers must tell unknown apart from not followed.
     */
    val isFollow: Boolean?
        get() = follow
}
