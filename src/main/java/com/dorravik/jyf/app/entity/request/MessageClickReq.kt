package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * Reports a click on a message job, with the channel it came through.
 */
data class MessageClickReq(
        val messageJobId: String,
        val channel: String
) : Serializable
