package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 快递助手地址解析结果，字段名与接口返回一致
 */
data class ResolvedAddress(
        val name: String? = null,
        val mobile: String? = null,
        val detail: String? = null,
        val province_shortname: String? = null,
        val city_shortname: String? = null,
        val county_shortname: String? = null
) : Serializable
