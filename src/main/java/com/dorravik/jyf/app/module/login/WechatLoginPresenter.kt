package com.dorravik.jyf.app.module.login

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.app.manager.LoginManager

/**
 * 微信登录：用微信授权码登录，没有注册过的微信用户去绑定手机号
 */
class WechatLoginPresenter(view: IWechatLoginView) : BasePresenter<IWechatLoginView>(view) {

    private val model = LoginModel()

    fun wechatLogin(code: String) {
        addDisposable(model.wechatLogin(code)
                .async()
                .autoLoading(ui.viewDisplay, "")
                .netSubscribe {
                    // 没有 token：微信用户还没有注册
                    if (it.token.isNullOrBlank()) {
                        ui.notRegisteredYet(it)
                    } else {
                        // The login result is stored before the view reports success, so what runs
                        // from there reads the new login.
                        LoginManager.setLoginResult(it)
                        ui.loginSuccess()
                    }
                })
    }
}
