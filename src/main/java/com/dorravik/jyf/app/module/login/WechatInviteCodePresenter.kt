package com.dorravik.jyf.app.module.login

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.app.manager.LoginManager

/**
 * 微信用户绑定手机号：发送绑定验证码，用验证码和邀请码绑定后登录
 */
class WechatInviteCodePresenter(view: IWechatInviteCode) : BasePresenter<IWechatInviteCode>(view) {

    private val model = LoginModel()

    fun bindVerifyCode(channelUserId: String, phone: String) {
        addDisposable(model.bindVerifyCode(channelUserId, phone)
                .async()
                .autoLoading(ui.viewDisplay, "")
                .netSubscribe { ui.sentVerifyCodeSuccess(it) })
    }

    fun bindPhoneAndChannelId(channelUserId: String, phone: String, invitationCode: String, verifyCode: String) {
        addDisposable(model.bindPhoneAndChannelId(channelUserId, phone, invitationCode, verifyCode)
                .async()
                .autoLoading(ui.viewDisplay, "")
                .netSubscribe {
                    // A result without a token does nothing: no login, no message, and the page
                    // stays open.
                    if (!it.token.isNullOrBlank()) {
                        LoginManager.setLoginResult(it)
                        ui.loginSuccess()
                    }
                })
    }
}
