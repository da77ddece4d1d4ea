package com.dorravik.jyf.app.module.login

import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.ui.showToast
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.utils.TextChecks
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo
import kotlinx.android.synthetic.main.a_phone_login.*
import unnamed.toResourceString

/**
 * 手机号登录：手机号 + 短信验证码；没有注册过的手机号去填邀请码并绑定微信
 */
class PhoneLoginActivity : BaseAppActivity() {

    private val model = LoginModel()

    override fun getLayoutId(): Int = R.layout.a_phone_login

    override fun getPageTitle(): String = R.string.phone_login.toResourceString()

    override fun initPage(savedInstanceState: Bundle?) {
        tv_send_code.setOnClickListener { sendVerifyCode() }
        btn_login.setOnClickListener { login() }
    }

    private fun phone() = et_phone.text.toString().trim()

    private fun sendVerifyCode() {
        // No request is sent for a malformed number.
        if (!TextChecks.isPhoneNumber(phone())) {
            showToast(R.string.input_right_phone)
            return
        }
        // The countdown starts only after the code was sent, so a failed request leaves the button
        // usable.
        disposableManager.addDisposable(model.loginVerifyCode(phone())
                .async()
                .autoLoading(viewDisplay)
                .netSubscribe { tv_send_code.countDownVerifyCode(disposableManager) })
    }

    private fun login() {
        // Read once, so the number checked is the one logged in with and handed to the invite code
        // page.
        val phone = phone()
        val verifyCode = et_verify_code.text.toString().trim()
        if (!TextChecks.isPhoneNumber(phone)) {
            showToast(R.string.input_right_phone)
            return
        }
        if (verifyCode.isEmpty()) {
            showToast(R.string.input_verify_code)
            return
        }
        disposableManager.addDisposable(model.login(phone, verifyCode)
                .async()
                .autoLoading(viewDisplay)
                .netSubscribe {
                    // 没有 token：手机号还没有注册，先填邀请码并绑定微信
                    if (it.token.isNullOrBlank()) {
                        // The null invite code leaves the invite code page's field empty.
                        Router.openPhoneInviteCode(this, phone, null)
                    } else {
                        // The login result is stored before loginSuccess, so what runs from there
                        // reads the new login.
                        LoginManager.setLoginResult(it)
                        loginSuccess()
                    }
                })
    }

    private fun loginSuccess() {
        PushUtil.loginSuccess(this)
        Apollo.emit("LOGIN_EVENT")
    }

    /**
     * 登录成功后关闭登录页
     */
    fun onLoginEvent() {
        ActivityUtils.finishActivity(this)
    }
}
