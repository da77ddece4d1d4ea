/*
 * WeChat login outcomes: a successful login, or an unregistered account's login result.
 */
package com.dorravik.jyf.app.module.login

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.LoginResult

interface IWechatLoginView : BaseUi {

    fun notRegisteredYet(it: LoginResult)

    fun loginSuccess()
}
