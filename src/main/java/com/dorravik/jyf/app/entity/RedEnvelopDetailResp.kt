package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 红包明细，mark 是 + 或 -
 */
data class RedEnvelopDetailResp(
        val memo: String? = null,
        val bizDate: String? = null,
        val amount: String? = null,
        val mark: String? = null
) : Serializable
