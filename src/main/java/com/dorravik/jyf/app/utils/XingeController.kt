package com.dorravik.jyf.app.utils

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.tencent.android.tpush.XGPushManager

/**
 * 信鸽推送：开关保存在账号设置页写入的 "ispushopen" 中，默认打开
 */
object XingeController {

    /**
     * 推送打开且隐私弹窗已展示过时注册推送
     */
    fun init() {
        if (isPushEnabled() && SharedPrefHelper.getInstance().getBooleanValue("privacy_dialog_has_shown", false)) {
            XGPushManager.registerPush(Foundation.getAppContext())
        }
    }

    fun enablePush(enable: Boolean) {
        if (enable) {
            XGPushManager.registerPush(Foundation.getAppContext())
        } else {
            XGPushManager.unregisterPush(Foundation.getAppContext())
        }
    }

    fun isPushEnabled(): Boolean {
        return FileCache.getInstanceDelegate().get<Boolean>("ispushopen", true) ?: true
    }
}
