package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * queryType 说明 queryValue 是什么，如 LOGISTIC_NO
 */
data class LogisticDetailReq(
        val queryType: String,
        val queryValue: String
) : Serializable
