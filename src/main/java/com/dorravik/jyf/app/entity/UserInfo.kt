package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * The member and their level info; each may be null.
 */
data class UserInfo(
        val member: MemberEntity? = null,
        val levelInfo: LevelInfo? = null
) : BaseResponse(), Serializable {
    class LevelInfo : Serializable
}
