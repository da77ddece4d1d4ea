package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * The statement list; titleInfos is null when none are returned.
 */
data class ExportListResp(
        val titleInfos: List<ExportListItem>? = null
) : BaseResponse(), Serializable
