package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Each field may be null; vipLevel is a String, not a number.
 */
data class MemberInfo(
        val memberId: String? = null,
        val nickName: String? = null,
        val avatar: String? = null,
        val userType: String? = null,
        val vipLevel: String? = null,
        /** 还没注册的微信用户的微信用户 id，绑定手机号时用 */
        val channelUserId: String? = null
) : Serializable
