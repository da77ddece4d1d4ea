/*
 * Response that carries a member's address, which may be null.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class MemberAddressResp (val address:AddressVo?):BaseResponse(),Serializable
