package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Category uuids to send; the list itself is required.
 */
data class ModifyClassificationReq(
        val uuids: List<String>
) : Serializable
