/*
 * View callback that PhoneInviteCodePresenter uses after storing a token-bearing login result.
 */
package com.dorravik.jyf.app.module.login

import com.dorravik.foundation.base.arch.BaseUi

interface IPhoneInviteCodeView : BaseUi {

    fun loginSuccess()
}
