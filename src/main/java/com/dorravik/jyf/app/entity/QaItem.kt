package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * One question and answer entry; every field may be absent.
 */
data class QaItem(
        val question: String? = null,
        val answer: String? = null,
        val imageUrl: String? = null,
        val ration: Float? = null,
        val redirectUrl: String? = null
) : Serializable
