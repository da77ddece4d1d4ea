package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 系统消息
 */
data class SystemMsgVo(
        val messageId: String? = null,
        val title: String? = null,
        val content: String? = null,
        val imageUrl: String? = null,
        val redirectUrl: String? = null,
        val createTime: String? = null,
        var status: String? = null
) : Serializable {
    companion object {
        /**
         * These are the values of status: NOT_READ before the message is read and READED after.
         */
        const val NOT_READ = "NOT_READ"
        const val READED = "READED"
    }
}
