/*
 * Declares Retrofit endpoints for in-app messages: the popup list, device token binding and
 * unbinding, read marking, the unread count, and per-message received and clicked callbacks. Both
 * read-marking calls return the same MsgNotReadNumResponse as the unread-count query, so a caller
 * can refresh its count from any of these replies.
 */
package com.dorravik.jyf.app.api

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.jyf.app.entity.BindDeviceTokenReq
import com.dorravik.jyf.app.entity.DialogMessageVo
import com.dorravik.jyf.app.entity.MessageCallbackReq
import com.dorravik.jyf.app.entity.request.MessageClickReq
import com.dorravik.jyf.app.entity.request.MessageReadAllReq
import com.dorravik.jyf.app.entity.request.MessageReadReq
import com.dorravik.jyf.app.entity.response.MsgNotReadNumResponse
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface IMessageApi {

    @GET("v2/ecommerce/app/message/popup/list")
    fun getPopUpList(): Flowable<ListData<DialogMessageVo>>

    @POST("v2/ecommerce/app/message/bindDeviceToken")
    fun bindDeviceToken(@Body bindDeviceTokenReq: BindDeviceTokenReq): Flowable<BaseResponse>

    @POST("v2/ecommerce/app/message/setMsgReadAll")
    fun setMsgReadAll(@Body req: MessageReadAllReq): Flowable<MsgNotReadNumResponse>

    @POST("v2/ecommerce/app/message/setMsgRead")
    fun setMsgRead(@Body req: MessageReadReq): Flowable<MsgNotReadNumResponse>

    /**
     * Retrofit URL-encodes messageId into the path segment, so "m1" posts to
     * v2/ecommerce/app/message/m1/received.
     */
    @POST("v2/ecommerce/app/message/{messageId}/received")
    fun messageReceived(@Path("messageId") messageId: String,
                        @Body messageCallbackReq: MessageCallbackReq): Flowable<BaseResponse>

    /**
     * clickedMessage and messageClicked post to the same URL and differ only in body type:
     * MessageClickReq here, MessageCallbackReq there.
     */
    @POST("v2/ecommerce/app/message/{messageId}/clicked")
    fun clickedMessage(@Path("messageId") messageId: String, @Body req: MessageClickReq): Flowable<BaseResponse>

    @GET("v2/ecommerce/app/message/unreadMsgCount")
    fun getMsgUnreadNum(): Flowable<MsgNotReadNumResponse>

    @POST("v2/ecommerce/app/message/{messageId}/clicked")
    fun messageClicked(@Path("messageId") messageId: String,
                       @Body messageCallbackReq: MessageCallbackReq): Flowable<BaseResponse>

    /**
     * Sends a GET with no query or body, whereas bindDeviceToken posts its request in the body.
     */
    @GET("v2/ecommerce/app/message/unbindDeviceToken")
    fun unbindDeviceToken(): Flowable<BaseResponse>
}
