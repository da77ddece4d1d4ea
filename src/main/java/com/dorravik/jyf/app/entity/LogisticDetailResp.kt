/*
 * BaseResponse subclass that wraps a nullable LogisticDetailInfo as detailInfo and is
 * Serializable.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class LogisticDetailResp (val detailInfo :LogisticDetailInfo?) : BaseResponse(), Serializable
