/*
 * STS token response; the code field checked against SUCCESS comes from BaseResponse, and stsData
 * may be null.
 */
package com.dorravik.foundation.component.oss.aliyun

import com.dorravik.foundation.coreui.easylist.BaseResponse

data class AliyunStsResponse(val stsData: AliyunSTSToken? = null) : BaseResponse()
