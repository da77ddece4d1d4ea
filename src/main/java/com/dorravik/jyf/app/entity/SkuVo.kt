package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * selectStatus: 1 未选中，2 选中，3 不可选
 */
data class SkuVo(
        val id: String? = null,
        val style: String? = null,
        val salePrice: String? = null,
        val isInStock: Boolean? = null,
        var selectStatus: Int = 1
) : Serializable
