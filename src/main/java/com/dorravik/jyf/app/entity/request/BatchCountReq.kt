package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * Count request keyed by a single uuid.
 */
data class BatchCountReq(
        val uuid: String
) : Serializable
