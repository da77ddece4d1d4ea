package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 首页列表的一项：banner、广告组、活动卡片、满返活动或嵌入页，只有一个不为空
 */
class BrandBannerVo(
        banner: BannerItemVo? = null,
        brand: BrandCardVo? = null,
        hotItemNKingKong: AdGroupVo? = null,
        campaignData: CampaignFullReturnResp? = null,
        subscriptionUrl: String? = null
) : Serializable {
    /**
     * The property names differ from the constructor's: brand becomes brandCardVo,
     * hotItemNKingKong becomes adGroupVo, and subscriptionUrl becomes embedUrl.
     */
    val banner: BannerItemVo? = banner
    val brandCardVo: BrandCardVo? = brand
    val adGroupVo: AdGroupVo? = hotItemNKingKong
    val campaignFullReturnResp: CampaignFullReturnResp? = campaignData
    val embedUrl: String? = subscriptionUrl
}
