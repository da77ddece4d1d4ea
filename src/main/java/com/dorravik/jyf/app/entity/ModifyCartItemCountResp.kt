package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * Adds no fields; only what BaseResponse holds comes back.
 */
class ModifyCartItemCountResp : BaseResponse(), Serializable
