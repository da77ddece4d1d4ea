package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

/**
 * List request with no fields beyond those of BaseListRequest.
 */
class StatementInfoReq : BaseListRequest(), Serializable
