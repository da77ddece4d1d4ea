package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * An address uuid together with the customer number it goes with.
 */
data class CustomerAddressReq(
        val uuid: String,
        val customerNo: String
) : Serializable
