/*
 * Wraps the login and message Retrofit services, turning plain arguments into request objects and
 * returning each call as an RxJava Flowable without subscribing. Almost every request carries the
 * fixed value in fromChannel, so logins and bindings all report the same channel. Callers such as
 * PhoneInviteCodePresenter add threading, loading and subscription. The model keeps no state
 * beyond its two service instances.
 */
package com.dorravik.jyf.app.module.login

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.ILoginApi
import com.dorravik.jyf.app.api.IMessageApi
import com.dorravik.jyf.app.entity.BindChannelAndPhoneReq
import com.dorravik.jyf.app.entity.BindPhoneAndChannelIdReq
import com.dorravik.jyf.app.entity.BindVerifyCodeReq
import com.dorravik.jyf.app.entity.LoginReq
import com.dorravik.jyf.app.entity.LoginResult
import com.dorravik.jyf.app.entity.LoginVerifyCodeReq
import com.dorravik.jyf.app.entity.SignOutReq
import com.dorravik.jyf.app.entity.VerifyCodeResp
import com.dorravik.jyf.app.entity.WechatLoginReq
import io.reactivex.Flowable

class LoginModel : BaseModel() {

    /**
     * Both services are created once per LoginModel, when it is constructed.
     */
    private val loginApi: ILoginApi = RetrofitServiceManager.create(ILoginApi::class.java)
    private val messageApi : IMessageApi = RetrofitServiceManager.create(IMessageApi::class.java)

    /**
     * Sent as the channel field of every request object except SignOutReq; unbindDeviceToken sends
     * no body from here.
     */
    private val fromChannel = "WECHAT"

    fun loginVerifyCode(phone: String): Flowable<VerifyCodeResp> {
        return loginApi.loginVerifyCode(LoginVerifyCodeReq(phone, fromChannel))
    }

    fun login(phone: String, verifyCode: String): Flowable<LoginResult> {
        return loginApi.login(LoginReq(phone, verifyCode, fromChannel))
    }

    /**
     * The request takes the arguments in a different order: code, then channel, then phone and
     * invitation code.
     */
    fun bindChannelAndPhone(code: String, phone: String, invitationCode: String): Flowable<LoginResult> {
        return loginApi.bindChannelAndPhone(BindChannelAndPhoneReq(code, fromChannel, phone, invitationCode))
    }

    /**
     * Unlike bindChannelAndPhone, this identifies the user by channelUserId and needs a verify
     * code, so bindVerifyCode is the matching step for requesting that code.
     */
    fun bindPhoneAndChannelId(channelUserId: String, phone: String, invitationCode: String, verifyCode: String): Flowable<com.dorravik.jyf.app.entity.LoginResult> {
        return loginApi.bindPhoneAndChannelId(BindPhoneAndChannelIdReq(channelUserId, fromChannel, phone, invitationCode, verifyCode))
    }

    fun wechatLogin(code: String): Flowable<LoginResult> {
        return loginApi.wechatLogin(WechatLoginReq(code, fromChannel))
    }

    fun bindVerifyCode(channelUserId: String, phone: String): Flowable<VerifyCodeResp> {
        return loginApi.bindVerifyCode(BindVerifyCodeReq(channelUserId, fromChannel, phone))
    }

    fun signOut(token: String): Flowable<BaseResponse> {
        return loginApi.signOut(SignOutReq(token))
    }

    fun unbindDeviceToken():Flowable<BaseResponse>{
        return messageApi.unbindDeviceToken()
    }


}
