package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * One threshold with its returnBalance, both kept as Strings.
 */
data class Ladder(
        val threshold: String? = null,
        val returnBalance: String? = null
) : Serializable
