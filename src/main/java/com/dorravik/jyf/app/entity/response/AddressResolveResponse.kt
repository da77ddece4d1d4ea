package com.dorravik.jyf.app.entity.response

import java.io.Serializable

/**
 * 快递助手接口的返回：code 为 0 表示成功，data 是解析结果列表
 */
data class AddressResolveResponse(
        val code: Int = 0,
        val data: Any? = null
) : Serializable
