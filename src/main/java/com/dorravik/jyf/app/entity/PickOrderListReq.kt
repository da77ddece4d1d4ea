package com.dorravik.jyf.app.entity

import android.graphics.Color
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

/**
 * 拿货单列表的请求：status 为 NOT_PICKED 时只列未拿货的，为 null 时列全部
 */
class PickOrderListReq(val status: String? = null) : BaseListRequest() {

    companion object {
        /**
         * Parsed once here, not on every getStatus call.
         */
        private val WAIT_PICK_COLOR = Color.parseColor("#F04B4B")
        private val PICKED_COLOR = Color.parseColor("#999999")

        /**
         * 拿货状态的文字和颜色：NOT_PICKED 未拿货，其余为已拿货
         */
        fun getStatus(status: String?): Pair<String, Int> {
            // Any other status, null included, counts as picked.
            return if (status == "NOT_PICKED") {
                ResourceUtil.getString(R.string.pick_status_not_picked) to WAIT_PICK_COLOR
            } else {
                ResourceUtil.getString(R.string.pick_status_picked) to PICKED_COLOR
            }
        }
    }
}
