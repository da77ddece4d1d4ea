/*
 * Response that extends BaseResponse with one nullable ForwardInfo value, which stays fixed after
 * construction.
 */
package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.ForwardInfo

import java.io.Serializable

data class ForwardInfoResponse(val forwardInfo: ForwardInfo?) : BaseResponse(), Serializable
