package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Marks the one pick-order line named by serialNo.
 */
data class PickOrderMarkPickedReq(
        val serialNo: String
) : Serializable
