/*
 * BaseResponse subclass that holds a nullable ExportListItem in titleInfo and is Serializable.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class GenStatementResp(val titleInfo :ExportListItem?) : Serializable,
        BaseResponse()
