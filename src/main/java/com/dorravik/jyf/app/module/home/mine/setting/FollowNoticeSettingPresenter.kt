/*
 * Sends the chosen follow-notification types through MineModel.setFollowedNotify asynchronously,
 * with autoLoading on the view, and keeps the subscription via addDisposable. Only a success
 * handler is given, and it calls setFollowedNotifySuccess on the view.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.app.module.home.mine.MineModel

class FollowNoticeSettingPresenter(view: IFollowNoticeSettingView) : BasePresenter<IFollowNoticeSettingView>(view) {
    private val mMineModel = MineModel()
    fun setFollowedNotify(types: List<String>) {
        addDisposable(mMineModel.setFollowedNotify(types).async().autoLoading(ui.viewDisplay).netSubscribe({
            ui.setFollowedNotifySuccess()
        }))
    }
}
