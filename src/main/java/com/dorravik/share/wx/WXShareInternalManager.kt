package com.dorravik.share.wx

import com.dorravik.jyf.app.wx.WXManager
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 以 App 自己的微信 appId 分享
 */
object WXShareInternalManager : BaseWXShareManager() {
    override fun wxApi(): IWXAPI = WXManager.getApi()
}
