package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 订单搜索分类，value 是发给服务端的分类值
 */
data class OrderSearchCategoryVo(
        val name: String? = null,
        val value: String? = null,
        var selected: Boolean = false
) : Serializable
