package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 会员资料
 */
data class MemberEntity(
        val memberNo: String? = null,
        val memberName: String? = null,
        val avatar: String? = null,
        val mobile: String? = null,
        val wechatNick: String? = null
) : Serializable {

    /**
     * Helpers on raw Strings; a null userType is not C, so it is handled as B.
     */
    companion object {
        /**
         * 会员等级的名称，没有等级时为空串
         */
        fun getName(vipLevel: String?): String = vipLevel.orEmpty()

        /**
         * userType 为 C 的是 C 端用户，其余按 B 端处理
         */
        fun isCUser(userType: String?): Boolean = userType == "C"
    }
}
