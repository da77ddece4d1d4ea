package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * comment is required and can never be null.
 */
data class CommentRequest(
        val comment: String
) : Serializable
