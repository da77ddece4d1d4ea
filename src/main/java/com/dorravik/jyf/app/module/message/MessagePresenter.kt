/*
 * Sends three message-state requests through IMessageApi: a message click, marking one inbox
 * message read, and marking a whole group read. Each call creates its service through
 * RetrofitServiceManager and registers the resulting subscription with the view's
 * disposableManager. Every successful request emits "MESSAGE_UNREAD_CHANGE" through Apollo, so
 * subscribers know the unread state changed. Click and single-read errors are dropped by stateless
 * singleton consumers. The read-all request shows loading through the view's viewDisplay and also
 * calls setReadAllSuccess.
 */
package com.dorravik.jyf.app.module.message

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.netSubscribeWithLoading
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IMessageApi
import com.dorravik.jyf.app.entity.request.MessageClickReq
import com.dorravik.jyf.app.entity.request.MessageReadAllReq
import com.dorravik.jyf.app.entity.request.MessageReadReq
import com.dorravik.jyf.app.entity.response.MsgNotReadNumResponse
import com.dorravik.jyf.app.module.commoninterface.IMessageView
import com.lorsalix.apollo.core.Apollo

class MessagePresenter(private val notifyView: IMessageView) :
    BasePresenter<IMessageView>(notifyView) {
    /**
     * It is declared as an object because it holds no state, so one instance serves every click
     * subscription.
     */
    private object MsgClickSuccessConsumer :
        io.reactivex.functions.Consumer<BaseResponse> {
        override fun accept(response: BaseResponse) {
            handleClickResponse(response)
        }

        private fun handleClickResponse(response: BaseResponse) {
            // The response body is never inspected; any success passes "MESSAGE_UNREAD_CHANGE" to
            // Apollo.emit.
            Apollo.emit("MESSAGE_UNREAD_CHANGE")
        }

    }

    private object MsgClickErrorConsumer :
        io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {
            handleClickError(t)
        }

        private fun handleClickError(e: Throwable) {
            // Errors are ignored
        }

    }

    fun setMsgClick(messageJobId: String, channel: String) {

        val apiService = RetrofitServiceManager.create(IMessageApi::class.java)

        // messageJobId is passed twice, as its own argument and inside the MessageClickReq body.
        notifyView.disposableManager.addDisposable(
            apiService.clickedMessage(messageJobId, MessageClickReq(messageJobId, channel)).netSubscribe()
                .subscribe(MsgClickSuccessConsumer, MsgClickErrorConsumer))
    }

    private object MsgReadSuccessConsumer :
        io.reactivex.functions.Consumer<MsgNotReadNumResponse> {
        override fun accept(response: MsgNotReadNumResponse) {
            handleReadResponse(response)
        }

        /**
         * The returned unread count is not used here, so listeners only learn that something
         * changed and must fetch the new count themselves.
         */
        private fun handleReadResponse(response: MsgNotReadNumResponse) {
            Apollo.emit("MESSAGE_UNREAD_CHANGE")
        }

    }

    private object MsgReadErrorConsumer :
        io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {
            handleReadError(t)
        }

        private fun handleReadError(e: Throwable) {
            // Errors are ignored
        }

    }

    /**
     * Marks a single inbox message read. Unlike setMsgReadAll, it shows no loading and does not
     * notify the view.
     */
    fun setMsgRead(inboxMsgId: String) {

        val apiService = RetrofitServiceManager.create(IMessageApi::class.java)

        notifyView.disposableManager.addDisposable(
            apiService.setMsgRead(MessageReadReq(inboxMsgId)).netSubscribe()
                .subscribe(MsgReadSuccessConsumer, MsgReadErrorConsumer))
    }


    fun setMsgReadAll(msgGroup: String) {

        val apiService = RetrofitServiceManager.create(IMessageApi::class.java)
        // Only a success lambda is supplied here. The unread-change event is emitted first, and
        // then the view is told the read-all succeeded.
        val disposable = apiService.setMsgReadAll(MessageReadAllReq(msgGroup)).netSubscribeWithLoading(
            {
                Apollo.emit("MESSAGE_UNREAD_CHANGE")
                notifyView.setReadAllSuccess()
            }, display = notifyView.viewDisplay)
        // Adding the disposable lets the view's disposable manager cancel this request along with
        // the others.
        notifyView.disposableManager.addDisposable(disposable)
    }
}
