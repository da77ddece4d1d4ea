package com.dorravik.jyf.app.module.home.mine.setting

import com.dorravik.foundation.base.arch.BaseUi

/**
 * 默认关注通知方式
 */
interface IFollowNoticeSettingView : BaseUi {
    /**
     * 已应用到所有关注的品牌
     */
    fun setFollowedNotifySuccess()
}
