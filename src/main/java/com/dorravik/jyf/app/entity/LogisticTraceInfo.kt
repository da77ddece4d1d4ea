package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * One step of a package's way: when, and what happened.
 */
data class LogisticTraceInfo(
        val time: String? = null,
        val content: String? = null
) : Serializable
