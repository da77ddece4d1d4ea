package com.dorravik.jyf.app.module.login

import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.rx.loadUrlInCircle
import com.dorravik.foundation.coreutil.ui.showToast
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.MemberInfo
import com.dorravik.jyf.app.entity.VerifyCodeResp
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.utils.TextChecks
import com.lorsalix.apollo.core.Apollo
import kotlinx.android.synthetic.main.a_wechat_invite_code.*
import unnamed.toResourceString

/**
 * 没有注册过的微信用户：绑定手机号（短信验证码）并填写邀请码后登录
 */
class WechatInviteCodeActivity : BaseAppActivity(), IWechatInviteCode {

    /**
     * 微信登录返回的微信用户
     */
    var memberInfo: MemberInfo? = null

    private val presenter by lazy(LazyThreadSafetyMode.NONE) { WechatInviteCodePresenter(this) }

    override fun getLayoutId(): Int = R.layout.a_wechat_invite_code

    override fun getPageTitle(): String = R.string.bind_phone.toResourceString()

    override fun initPage(savedInstanceState: Bundle?) {
        iv_avatar.loadUrlInCircle(memberInfo?.avatar)
        tv_nick_name.text = memberInfo?.nickName
        tv_send_code.setOnClickListener {
            // The bind code is asked for only with a well-formed number.
            if (TextChecks.isPhoneNumber(phone())) {
                presenter.bindVerifyCode(channelUserId(), phone())
            } else {
                showToast(R.string.input_right_phone)
            }
        }
        btn_bind.setOnClickListener { bind() }
    }

    private fun phone() = et_phone.text.toString().trim()

    /**
     * Without member info an empty channel user id is sent.
     */
    private fun channelUserId() = memberInfo?.channelUserId ?: ""

    private fun bind() {
        val verifyCode = et_verify_code.text.toString().trim()
        val inviteCode = et_invite_code.text.toString().trim()
        when {
            // Checked in this order; only the first failing field is reported.
            !TextChecks.isPhoneNumber(phone()) -> showToast(R.string.input_right_phone)
            verifyCode.isEmpty() -> showToast(R.string.input_verify_code)
            inviteCode.isEmpty() -> showToast(R.string.input_invite_code)
            else -> presenter.bindPhoneAndChannelId(channelUserId(), phone(), inviteCode, verifyCode)
        }
    }

    override fun sentVerifyCodeSuccess(verifyCodeResp: VerifyCodeResp) {
        // The countdown starts only after the server confirmed the code was sent.
        tv_send_code.countDownVerifyCode(disposableManager)
    }

    override fun loginSuccess() {
        PushUtil.loginSuccess(this)
        Apollo.emit("LOGIN_EVENT")
    }

    fun onLoginEvent() {
        ActivityUtils.finishActivity(this)
    }
}
