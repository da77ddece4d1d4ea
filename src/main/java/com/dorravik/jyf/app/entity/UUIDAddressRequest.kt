package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Names one address by its uuid.
 */
data class UUIDAddressRequest(
        val uuid: String? = null
) : Serializable
