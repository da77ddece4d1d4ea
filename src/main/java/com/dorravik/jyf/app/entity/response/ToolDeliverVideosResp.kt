/*
 * Serializable response carrying a list of delivery media entries and a string flag for whether
 * the upload button is shown.
 */
package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.DeliverMediaInfo
import java.io.Serializable

/**
 * 工具活动货期视频信息 response
 */
data class ToolDeliverVideosResp(
        //视频信息
        var deliveryVideos: List<DeliverMediaInfo>? = null,
        //是否展示上传按钮
        var uploadVideoFlag: String? = null
) : BaseResponse(), Serializable{
    companion object {
        /**
         * Values for uploadVideoFlag: SHOW_UPLOAD shows the upload button, HIDE_UPLOAD hides it.
         */
        const val SHOW_UPLOAD = "Y"
        const val HIDE_UPLOAD = "N"
    }
}
