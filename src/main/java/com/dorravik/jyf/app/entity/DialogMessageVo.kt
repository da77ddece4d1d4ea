package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * An image dialog and its redirect; either field may be null.
 */
data class DialogMessageVo(
        val imageUrl: String? = null,
        val redirectUrl: String? = null
) : Serializable
