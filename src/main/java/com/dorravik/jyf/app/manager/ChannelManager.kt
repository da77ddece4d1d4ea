package com.dorravik.jyf.app.manager

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.constant.CommonConstant

/**
 * 渠道管理类
 * 1.主调app功能差异判断管理
 */
object ChannelManager {
    /**
     * 是否为 bbc 渠道
     */
    val IS_BBC = Foundation.getAppContext().getAppName() == "bbc"

    /**
     * 是否为 bzb 渠道
     */
    val IS_BZB = Foundation.getAppContext().getAppName() == "bzb"

    //region 商城
    /**
     * 平台名称转换
     * 仅 bzb 渠道将 filter_app_name 替换为 app_name
     */
    fun platformNameReplace(content: String?) = if (IS_BZB) {
        // A null content stays null, and every occurrence of filter_app_name is replaced.
        content?.replace(ResourceUtil.getString(R.string.filter_app_name), ResourceUtil.getString(R.string.app_name))
    } else {
        // Channels other than bzb get the content back unchanged.
        content
    }

    /**
     * bzb 渠道下不给该 uuid 弹出领取红包弹框
     */
    fun hideRedEnvelopForBzb(uuid: String?) = IS_BZB && (uuid == CommonConstant.redEnvelopUUID)
//endregion
}
