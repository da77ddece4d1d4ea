package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * A buyer assurance tag of a shop, with code, icon, name and description.
 */
data class ServiceTag(
        val code: String? = null,
        val icon: String? = null,
        val name: String? = null,
        val description: String? = null
) : Serializable
