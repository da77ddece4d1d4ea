/*
 * Serializable list request carrying a nullable activityUuid and a non-null search keyword.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.io.Serializable

class SearchItemRequest(
    val activityUuid: String?,
    val keyword: String
) : BaseListRequest(), Serializable
