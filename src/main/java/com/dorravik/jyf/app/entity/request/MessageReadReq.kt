package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * Marks one inbox message as read, by its id.
 */
data class MessageReadReq(
        val inboxMsgId: String
) : Serializable
