package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 物流消息
 */
data class LogisticMsgVo(
        val messageId: String? = null,
        val orderNo: String? = null,
        val orderStatus: String? = null,
        val brandName: String? = null,
        val brandLogoUrl: String? = null,
        val skuQuantity: String? = null,
        val createTime: String? = null,
        var status: String? = null
) : Serializable {
    /**
     * Same read flag as system messages, so both kinds of message compare status the same way.
     */
    companion object {
        const val READED = SystemMsgVo.READED
    }
}
