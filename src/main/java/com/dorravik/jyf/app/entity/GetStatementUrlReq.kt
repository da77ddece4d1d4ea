package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * fileName is the statement whose download URL is wanted.
 */
data class GetStatementUrlReq(
        val fileName: String? = null
) : Serializable
