package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import java.io.Serializable

/**
 * 活动卡片
 */
data class BrandCardVo(
        val uuid: String? = null,
        val brandUuid: String? = null,
        val brandName: String? = null,
        val brandLogoUrl: String? = null,
        val imgUrl: String? = null,
        val categoryUuid: String? = null,
        val categoryName: String? = null,
        val storeId: String? = null,
        val storeName: String? = null,
        var storeFollowed: String? = null,
        val isPreview: String? = null,
        val startTimeInMillisecond: Long? = null,
        val endTimeInMillisecond: Long? = null,
        val standardTags: List<String>? = null,
        val serviceTags: List<ServiceTag>? = null,
        val tags: List<String>? = null,
        val totalItemCount: String? = null,
        val contentFiltered: String? = null,
        val activityMedias: List<MediaGroupInfo>? = null,
        val itemList: List<BrandGoodsVo>? = null
) : Serializable {

    /**
     * 活动素材，不分组
     */
    val activityMedia: List<MediaInfo>?
        get() = MediaInfo.convert(activityMedias)

    /**
     * 卡片上的图：先是活动素材，再是带价格的商品图
     */
    val mediaWrapper: List<MediaPriceWrapper>
        get() = activityMedia.orEmpty().map { MediaPriceWrapper(it, null, null) } +
                itemList.orEmpty().map { MediaPriceWrapper(MediaInfo(imgUrl = it.mainImage()), it.listPrice, it.id) }

    companion object {
        /**
         * 标准标签的名称，不认识的标签返回空串
         */
        fun getTagName(tag: String): String {
            // Only BRAND_AUTH and WAREHOUSE_AUTH have names; the match is exact, so any other
            // spelling, a lowercase one included, returns before any resource lookup.
            val resId = when (tag) {
                "BRAND_AUTH" -> R.string.standard_tag_brand_auth
                "WAREHOUSE_AUTH" -> R.string.standard_tag_warehouse_auth
                else -> return ""
            }
            return ResourceUtil.getString(resId)
        }
    }
}
