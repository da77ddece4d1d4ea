package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Cancel limit and count, both kept as Strings, not numbers.
 */
data class MemberRefund(
        val memberCancelLimit: String? = null,
        val memberCancelNum: String? = null
) : Serializable
