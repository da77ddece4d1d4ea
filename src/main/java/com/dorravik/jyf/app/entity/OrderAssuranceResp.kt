/*
 * Response carrying an order's assurance entries and service tags; either list may be null.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class OrderAssuranceResp(
    val assuranceInfo: List<AssuranceEntity>?,
    val serviceTagInfo:List<ServiceTag>?
): BaseResponse(),Serializable
