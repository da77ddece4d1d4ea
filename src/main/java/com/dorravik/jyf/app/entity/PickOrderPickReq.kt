package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * serialNo names the line; useAddress is required and has no default.
 */
data class PickOrderPickReq(
        val serialNo: String,
        val useAddress: Boolean
) : Serializable
