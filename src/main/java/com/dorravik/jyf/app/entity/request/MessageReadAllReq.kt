package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * Marks all messages of one message group as read.
 */
data class MessageReadAllReq(
        val msgGroup: String
) : Serializable
