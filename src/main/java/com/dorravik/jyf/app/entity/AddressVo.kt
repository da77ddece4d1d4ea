package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 收货地址
 */
data class AddressVo(
        val uuid: String? = null,
        val receiver: String? = null,
        val contactPhone: String? = null,
        val identityCard: String? = null,
        val provinceId: String? = null,
        val province: String? = null,
        val cityId: String? = null,
        val city: String? = null,
        val regionId: String? = null,
        val region: String? = null,
        val area: String? = null,
        val detailAddress: String? = null,
        val contactAddress: String? = null,
        val alias: String? = null,
        val defaultAddress: String? = null
) : Serializable
