/*
 * Holds one process-wide WeChat OpenSDK handle, built from the app context and the external app ID
 * string resource, and hands it to the base manager through wxApi.
 */
package com.dorravik.share.wx

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.share.R
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXShareExternalManager : BaseWXShareManager() {

    private var WX_APP_ID = ResourceUtil.getString(R.string.WX_APP_ID_FOR_EXTERNAL)

    private val api: IWXAPI =
        WXAPIFactory.createWXAPI(Foundation.getAppContext(), WX_APP_ID, true)

    /**
     * Runs after the property initializers, so api exists here; registration happens once, on
     * first access of the object.
     */
    init {
        api.registerApp(WX_APP_ID);
    }

    override fun wxApi(): IWXAPI {
        return api
    }
}
