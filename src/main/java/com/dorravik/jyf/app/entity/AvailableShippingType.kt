package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * A shipping type an activity offers; isChecked marks the chosen one.
 */
data class AvailableShippingType(
        val activityId: String? = null,
        val shippingType: String? = null,
        val isChecked: Boolean = false
) : Serializable
