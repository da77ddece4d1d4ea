/*
 * Runs the base SDK setup, starts the push and statistics controllers, and then configures the app
 * router with a scheme and host read from metadata.
 */
package com.dorravik.jyf.app

import android.util.Log
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.FoundationSdkInit
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.jyf.app.router.AppRouterLink
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.XingeController

class GxmSdkInit : FoundationSdkInit() {
    companion object{
        val TAG = "GxmSdkInit"
    }

    override fun initSdk() {
        super.initSdk()
        XingeController.init()
        StatController.init(Foundation.getAppContext())

        // 设置AppRouterLink的Scheme和Host
        val scheme = ActivityUtils.getMetaData("gxm_scheme") ?: ""
        // Missing metadata keys fall back to empty strings, so setUrl always receives non-null
        // values.
        val host = ActivityUtils.getMetaData("gxm_host") ?: ""

        AppRouterLink.setUrl(scheme,host)

        Log.i(TAG, "App的sdk初始化完成")
    }
}
