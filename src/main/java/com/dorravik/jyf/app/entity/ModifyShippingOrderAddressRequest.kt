package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * The member's address a shipping order is to be sent to instead.
 */
data class ModifyShippingOrderAddressRequest(val addressUuid: String) : Serializable
