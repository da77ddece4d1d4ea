package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * One parcel: carrier, number and its trace steps, which may be null.
 */
data class LogisticDetailInfo(
        val logisticNo: String? = null,
        val logisticName: String? = null,
        val traceList: List<LogisticTraceInfo>? = null
) : Serializable
