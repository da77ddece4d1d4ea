package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * A floating item: an image plus the link it redirects to.
 */
data class FloatItemVo(
        val uuid: String? = null,
        val imgUrl: String? = null,
        val redirectUrl: String? = null
) : Serializable
