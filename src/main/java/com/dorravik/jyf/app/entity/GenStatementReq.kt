package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * generateType defaults to a monthly statement; the activity fields serve activity ones.
 */
data class GenStatementReq(
        val fileName: String? = null,
        val startOrderTime: String? = null,
        val endOrderTime: String? = null,
        val generateType: String = "MONTH_GENERATE",
        val activityBrandName: String? = null,
        val activityId: String? = null
) : Serializable
