/*
 * Presenter for the phone invite-code screen. It binds a channel code to a phone and invitation
 * code through LoginModel, then stores the login and notifies the view.
 */
package com.dorravik.jyf.app.module.login

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.app.manager.LoginManager

class PhoneInviteCodePresenter(view : IPhoneInviteCodeView): BasePresenter<IPhoneInviteCodeView>(view){

    private val model = LoginModel()

    fun bindChannelAndPhone(code: String, phone: String,
                            invitationCode: String) {

        addDisposable(model.bindChannelAndPhone(code, phone, invitationCode)
                .async()
                .autoLoading(ui.viewDisplay, "")
                .netSubscribe({
                    // A result with a null or blank token is ignored, so the view gets no
                    // callback.
                    if (!it.token.isNullOrBlank()) {
                        LoginManager.setLoginResult(it)
                        ui.loginSuccess()
                    }
                })
        )
    }
}
