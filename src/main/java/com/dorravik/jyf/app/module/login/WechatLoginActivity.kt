package com.dorravik.jyf.app.module.login

import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.ui.showToast
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.LoginResult
import com.dorravik.jyf.app.entity.WXAuthResp
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.wx.WXManager
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo
import kotlinx.android.synthetic.main.a_wechat_login.*
import unnamed.toResourceString

/**
 * 登录页：微信登录，也可以换手机号登录
 */
class WechatLoginActivity : BaseAppActivity(), IWechatLoginView {

    private val presenter by lazy(LazyThreadSafetyMode.NONE) { WechatLoginPresenter(this) }

    override fun getLayoutId(): Int = R.layout.a_wechat_login

    override fun getPageTitle(): String = R.string.login.toResourceString()

    override fun initPage(savedInstanceState: Bundle?) {
        btn_wechat_login.setOnClickListener {
            // Auth is started only when the WeChat app is installed; otherwise a toast explains
            // why nothing happens.
            if (WXManager.getApi().isWXAppInstalled) {
                WXManager.sendAuthReq()
            } else {
                showToast(R.string.wx_not_installed)
            }
        }
        tv_phone_login.setOnClickListener { Router.openPhoneLogin(this) }
    }

    /**
     * 微信授权回来：用授权码登录
     */
    fun onWxAuthResp(resp: WXAuthResp) {
        // A missing auth code is sent as an empty string.
        presenter.wechatLogin(resp.code ?: "")
    }

    override fun notRegisteredYet(it: LoginResult) {
        // The member info carries the avatar, nick name and channel user id the invite code page
        // shows and binds with.
        Router.openWechatInviteCode(this, it.memberInfo)
    }

    override fun loginSuccess() {
        PushUtil.loginSuccess(this)
        Apollo.emit("LOGIN_EVENT")
    }

    fun onLoginEvent() {
        ActivityUtils.finishActivity(this)
    }
}
