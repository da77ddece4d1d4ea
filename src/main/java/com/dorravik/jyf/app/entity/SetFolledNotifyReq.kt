package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 关注通知方式（FollowNotifyType 的名称），应用到所有已关注的品牌
 */
data class SetFolledNotifyReq(val notifyTypes: List<String>? = null) : Serializable
