package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * qty is sent as a String; serialNo names the cart line.
 */
data class ModifyCartItemCountReq(
        val serialNo: String,
        val qty: String
) : Serializable
