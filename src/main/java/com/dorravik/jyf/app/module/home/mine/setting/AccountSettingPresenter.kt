/*
 * Runs the account settings screen's network actions. Each method starts one model call
 * asynchronously and registers the subscription through addDisposable. Sign-out and user-info
 * loading use autoLoading on the view's viewDisplay and report back through the
 * IAccountSettingView callbacks, with user-info failures passed to getShowToast. Device-token
 * unbinding reports nothing to the view.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.getIgnore
import com.dorravik.foundation.coreutil.rx.getShowToast
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.app.module.home.mine.MineModel
import com.dorravik.jyf.app.module.login.LoginModel

class AccountSettingPresenter( accountSettingView: IAccountSettingView)
    :BasePresenter<IAccountSettingView>(accountSettingView){

    private val loginModel = LoginModel()
    private val mineModel = MineModel()

    fun signOut(token: String) {
        addDisposable(loginModel.signOut(token).async()
                .autoLoading(ui.viewDisplay)
                .netSubscribe({
                    ui.signOutSuccess()
                }))
    }

    fun unbindDeviceToken() {
        // Both the success handler and the getIgnore error handler discard the outcome, so the
        // screen never learns whether unbinding succeeded.
        addDisposable(loginModel.unbindDeviceToken().async()
                .netSubscribe({}, getIgnore()))
    }

    fun getUserInfo(){
        addDisposable(mineModel.getUserInfo().async()
                .autoLoading(ui.viewDisplay)
                .netSubscribe({
                    ui.showAccountInfo(it)
                }, getShowToast()))
    }

}
