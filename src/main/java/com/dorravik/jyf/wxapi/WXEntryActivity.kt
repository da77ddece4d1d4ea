package com.dorravik.jyf.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dorravik.jyf.app.entity.WXAuthResp
import com.dorravik.jyf.app.wx.WXManager
import com.lorsalix.apollo.core.Apollo
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信回调页：微信登录授权成功后把授权码发给登录页（WX_AUTH_RESP）
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXManager.getApi().handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        WXManager.getApi().handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Apollo.emit("WX_AUTH_RESP", WXAuthResp(resp.code))
        }
    }
}
