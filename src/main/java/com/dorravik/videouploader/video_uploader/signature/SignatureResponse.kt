package com.dorravik.videouploader.video_uploader.signature

import com.dorravik.foundation.coreui.easylist.BaseResponse

/**
 * Every field has a default, so the class can also be built with no arguments.
 */
data class SignatureResponse(val signature: String = "") : BaseResponse()
