package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 账单：按月或按活动
 */
data class ExportListItem(
        val fileName: String? = null,
        val startOrderTime: String? = null,
        val endOrderTime: String? = null,
        val activityId: String? = null,
        val activityBrandName: String? = null,
        val activityBrandLogo: String? = null,
        var lastUpdateTime: String? = null,
        var orderItemCount: Int? = null,
        var totalPayAmount: String? = null,
        var status: String? = null,
        var reGenerateFlag: String? = null
) : Serializable {
    /**
     * 按钮状态：1 可生成，2 已生成可下载，3 生成中
     */
    val localStatus: Int
        get() = when {
            // GENERATING wins even when lastUpdateTime is set, so a file being generated again
            // shows 3, not 2.
            status == STATUS_GENERATING -> 3
            // No lastUpdateTime means nothing has been generated yet.
            lastUpdateTime.isNullOrBlank() -> 1
            else -> 2
        }

    companion object {
        const val STATUS_GENERATING = "GENERATING"
    }
}
