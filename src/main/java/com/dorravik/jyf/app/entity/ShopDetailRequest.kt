package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Looks up one shop's detail by its uuid, which is required.
 */
data class ShopDetailRequest(
        val uuid: String
) : Serializable
