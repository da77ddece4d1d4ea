package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityGoodInfo
import java.io.Serializable

/**
 * 获取活动商品详情 response
 */
data class ToolActivityGoodDetailResp @JvmOverloads constructor(
        //活动商品信息
        var activityItem: ToolActivityGoodInfo? = null

        ) : BaseResponse(), Serializable
