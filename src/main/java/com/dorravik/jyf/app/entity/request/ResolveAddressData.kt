package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * 快递助手地址解析请求的 data 字段
 */
data class ResolveAddressData(
        val multimode: Boolean,
        val text: String
) : Serializable
