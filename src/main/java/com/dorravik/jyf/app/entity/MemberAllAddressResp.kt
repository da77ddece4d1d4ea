package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * All of the member's addresses; list is null when none are returned.
 */
data class MemberAllAddressResp(
        val list: List<AddressVo>? = null
) : BaseResponse(), Serializable
