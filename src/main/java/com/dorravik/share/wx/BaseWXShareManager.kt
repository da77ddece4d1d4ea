package com.dorravik.share.wx

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 通过微信 SDK 把网页链接分享给微信好友或朋友圈；子类给出用哪个 appId 注册的 api
 */
abstract class BaseWXShareManager {

    abstract fun wxApi(): IWXAPI

    /**
     * 返回微信是否接收了请求（未安装微信时为 false）
     */
    fun share(isCircle: Boolean, url: String, title: String, description: String, thumbData: ByteArray?): Boolean {
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = description
        message.thumbData = thumbData
        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = if (isCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        return wxApi().sendReq(req)
    }
}
