package com.dorravik.jyf.app.entity

import java.io.Serializable

data class MemberInfo(
        val memberId: String? = null,
        val nickName: String? = null,
        val avatar: String? = null,
        val userType: String? = null,
        val vipLevel: String? = null
) : Serializable
