package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 关注状态变化，bizId 是店铺或品牌的 uuid
 */
data class FollowResult(
        val bizId: String,
        val followed: Boolean,
        val followerCount: String? = null
) : Serializable
