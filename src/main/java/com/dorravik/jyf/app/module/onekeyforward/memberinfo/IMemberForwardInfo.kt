package com.dorravik.jyf.app.module.onekeyforward.memberinfo

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.ForwardInfo

/**
 * 会员编辑转发信息的页面
 */
interface IMemberForwardInfo : BaseUi {

    /**
     * forwardInfo may be null and must still be handled here.
     */
    fun showForwardInfo(forwardInfo: ForwardInfo?)

    fun showAvatar(result: String?)

    fun saveForwardInfoSuccess(forwardInfo: ForwardInfo)
}
