package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityInfo
import java.io.Serializable

/**
 * 获取活动详情 response
 */
data class ToolActivityDetailResp @JvmOverloads constructor(
        //活动基本信息
        var activityBase: ToolActivityInfo? = null

        ) : BaseResponse(), Serializable
