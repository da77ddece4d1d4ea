package com.dorravik.jyf.app.module.login

import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.ui.showToast
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.WXAuthResp
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.wx.WXManager
import com.lorsalix.apollo.core.Apollo
import kotlinx.android.synthetic.main.a_phone_invite_code.*
import unnamed.toResourceString

/**
 * 新手机号注册：填写邀请码，再授权微信，把微信和手机号绑定后登录
 */
class PhoneInviteCodeActivity : BaseAppActivity(), IPhoneInviteCodeView {

    var phone: String? = null

    /**
     * 带过来的邀请码，填入输入框
     */
    var code: String? = null

    private val presenter by lazy(LazyThreadSafetyMode.NONE) { PhoneInviteCodePresenter(this) }

    override fun getLayoutId(): Int = R.layout.a_phone_invite_code

    override fun getPageTitle(): String = R.string.fill_invite_code.toResourceString()

    override fun initPage(savedInstanceState: Bundle?) {
        tv_phone.text = phone
        et_invite_code.setText(code)
        btn_bind_wechat.setOnClickListener {
            // The invite code must be filled before WeChat auth starts, since the bind after auth
            // needs it.
            if (et_invite_code.text.isNullOrBlank()) {
                showToast(R.string.input_invite_code)
            } else if (!WXManager.getApi().isWXAppInstalled) {
                showToast(R.string.wx_not_installed)
            } else {
                WXManager.sendAuthReq()
            }
        }
    }

    /**
     * 微信授权回来：用授权码绑定手机号和邀请码
     */
    fun onWxAuthResp(resp: WXAuthResp) {
        // A missing auth code or phone is sent as an empty string; the invite code is trimmed.
        presenter.bindChannelAndPhone(resp.code ?: "", phone ?: "", et_invite_code.text.toString().trim())
    }

    override fun loginSuccess() {
        PushUtil.loginSuccess(this)
        // This page does not finish itself here; onLoginEvent does that.
        Apollo.emit("LOGIN_EVENT")
    }

    fun onLoginEvent() {
        ActivityUtils.finishActivity(this)
    }
}
