/*
 * View callbacks for a screen that requests a verification code and then logs in.
 */
package com.dorravik.jyf.app.module.login

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.VerifyCodeResp

interface IWechatInviteCode : BaseUi {

    fun sentVerifyCodeSuccess(verifyCodeResp: VerifyCodeResp)

    fun loginSuccess()
}
