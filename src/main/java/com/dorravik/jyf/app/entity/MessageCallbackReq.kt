/*
 * Request naming the channel a message came through; the companion constants give three channel
 * values.
 */
package com.dorravik.jyf.app.entity

import java.io.Serializable

data class MessageCallbackReq(val channel: String):Serializable{
    companion object{
        const val PUSH = "PUSH"
        const val POPUP = "POPUP"
        const val LETTER = "LETTER"
    }
}
