package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 首页广告位
 */
data class AdResp(
        val bannerList: List<BannerItemVo>? = null,
        val floatList: List<FloatItemVo>? = null,
        val hotItemList: List<AdItem>? = null,
        val recommendItemList: List<AdItem>? = null,
        val kingKongList: List<KingKongDistrict>? = null,
        val campaignFullReturnResp: CampaignFullReturnResp? = null,
        val embed: Embed? = null
) : BaseResponse(), Serializable {
    /**
     * srcUrl is the address of the page embedded in home.
     */
    data class Embed(
            val srcUrl: String? = null
    ) : Serializable
}
