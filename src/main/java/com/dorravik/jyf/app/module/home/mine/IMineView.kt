package com.dorravik.jyf.app.module.home.mine

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.UserAndOrderInfo

/**
 * 我的页面
 */
interface IMineView : BaseUi {
    fun setRefreshing(refreshing: Boolean)

    fun updateUserAndOrderInfo(userAndOrderInfo: UserAndOrderInfo)

    fun updateMsgNum(msgCount: Int)

    /**
     * 有中台服务授权时显示工具入口
     */
    fun showTools(show: Boolean)
}
