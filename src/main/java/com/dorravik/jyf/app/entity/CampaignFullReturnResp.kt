package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 满返活动：阶梯和用户已付金额
 */
data class CampaignFullReturnResp(
        val campaignInfo: CampaignInfo? = null,
        val campaignUserInfo: CampaignUserInfo? = null
) : BaseResponse(), Serializable {
    data class CampaignInfo(
            val uuid: String? = null,
            val ladders: List<Ladder>? = null
    ) : Serializable

    /**
     * paid is an amount held as a string; it must be parsed before it is compared with the
     * ladders.
     */
    data class CampaignUserInfo(
            val paid: String? = null
    ) : Serializable
}
