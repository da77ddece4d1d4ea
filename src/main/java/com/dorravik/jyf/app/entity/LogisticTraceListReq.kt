package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Traces for several orders in one call; orderNos is required.
 */
data class LogisticTraceListReq(val orderNos: List<String>) : Serializable
