/*
 * Callbacks that AccountSettingPresenter uses to report a finished sign-out and loaded user info.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.UserInfo

interface IAccountSettingView :BaseUi{

    fun signOutSuccess()

    fun showAccountInfo(it: UserInfo)

}
