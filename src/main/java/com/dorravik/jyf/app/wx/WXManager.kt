/*
 * Singleton around the WeChat Open SDK. On first access it reads the app id from string resources,
 * creates the IWXAPI with the application context and registers the app, so every later call uses
 * that one registered instance. Each send method builds a request object and hands it to
 * api.sendReq, for login authorization, payment or launching a mini program.
 */
package com.dorravik.jyf.app.wx

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderPayInfo
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXManager {
    private var WX_APP_ID: String
    private val api: IWXAPI
    init {
        WX_APP_ID = ResourceUtil.getString(R.string.WX_APP_ID)
        // The true argument turns on the SDK's signature check.
        api = WXAPIFactory.createWXAPI(Foundation.getAppContext(), WX_APP_ID, true)
        api.registerApp(WX_APP_ID)
    }

    fun getApi(): IWXAPI {
        return api
    }

    fun sendAuthReq() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "test"
        api.sendReq(req)
    }

    fun sendPayReq(orderPayInfo: OrderPayInfo) {
        val req = PayReq()
        req.appId = orderPayInfo.appid
        req.partnerId = orderPayInfo.partnerid
        req.prepayId = orderPayInfo.prepayid
        // packageValue is the fixed value the SDK's app payment expects; the other fields are
        // copied unchanged from orderPayInfo.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = orderPayInfo.noncestr
        req.timeStamp = orderPayInfo.timestamp
        req.sign = orderPayInfo.sign
        api.sendReq(req)
    }

    fun openMiniProgram(miniProgramId: String, path: String?) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = miniProgramId
        // A null or blank path leaves req.path unset, so only the mini program id is sent.
        if (!path.isNullOrBlank()) {
            req.path = path
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }
}
