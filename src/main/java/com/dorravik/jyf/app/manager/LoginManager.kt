/*
 * Holds the logged-in user's LoginResult in memory, backed by one FileCache key, and keeps the
 * crash, stats and customer service SDKs told who the user is. getLoginResult loads the result
 * lazily. setLoginResult writes both copies, starts the user config work and can refresh config.
 * clearLoginResult undoes all of this and also wipes the home tab cache and the dialog strategy
 * data.
 */
package com.dorravik.jyf.app.manager

import android.content.Intent
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.jyf.app.entity.LoginResult
import com.dorravik.jyf.app.entity.MemberEntity
import com.dorravik.jyf.app.module.config.CenterEntryState
import com.dorravik.jyf.app.module.config.ConfigCenter
import com.dorravik.jyf.app.module.customerservice.CustomerServiceController
import com.dorravik.jyf.app.service.UserConfigService
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.XingeController
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.qiyukf.unicorn.api.Unicorn
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport

object LoginManager {
    private var cachedLoginResult: LoginResult? = null

    fun getLoginResult() : LoginResult? {
        // While nothing is cached, every call reads FileCache again and resends the ids, so a
        // logged-out user repeats this on each access.
        if (cachedLoginResult == null) {
            cachedLoginResult = FileCache.instance().get("LOGIN_RESULT_KEY")
            val memberId = cachedLoginResult?.memberInfo?.memberId ?: ""
            val memberName = cachedLoginResult?.memberInfo?.nickName ?: ""
            setUserIdForThirdSDK(memberId, memberName)
        }
        return cachedLoginResult
    }

    fun getToken() : String {
        return getLoginResult()?.token ?: ""
    }

    fun getLoggedInMemberId() : String {
        return getLoginResult()?.memberInfo?.memberId ?: ""
    }

    fun setLoginResult(loginResult: LoginResult, fromLoginModule: Boolean = true) {
        FileCache.instance().put("LOGIN_RESULT_KEY", loginResult)
        cachedLoginResult = loginResult
        val memberId = loginResult.memberInfo?.memberId ?: ""
        val memberName = loginResult.memberInfo?.nickName ?: ""
        setUserIdForThirdSDK(memberId, memberName)
        val intent = Intent().apply {
            putExtra("is_start_by_login_success", true)
        }
        UserConfigService.enqueueWork(intent)
        // Callers passing false leave the config center as it is; only logins from the login
        // module reset and reload it.
        if (fromLoginModule) {
            CenterEntryState.setEntryState()
            ConfigCenter.resetVar()
            ConfigCenter.updateConfig()
        }
    }

    fun clearLoginResult() {
        // 推送可用且隐私弹窗已展示过时才解绑推送账号
        if (XingeController.isPushEnabled() && SharedPrefHelper.instance().getBoolean("privacy_dialog_has_shown", false)) {
            // The member id is read here, before the cache is cleared below, so the push account
            // being unbound is still the logged-in one.
            XGPushManager.delAccount(Foundation.getAppContext(), getLoggedInMemberId())
        }
        cachedLoginResult = null
        HomeTabCacheManager.clearCache()
        FileCache.instance().remove("LOGIN_RESULT_KEY")
        setUserIdForThirdSDK("", "")
        DialogManager.clearStrategyData()
    }

    private fun setUserIdForThirdSDK(memberId: String, memberName: String) {
        // The crash report user id is the nickname rather than the member id, and it becomes empty
        // on logout.
        CrashReport.setUserId(Foundation.getAppContext(), memberName)
        // An empty member id is treated as logged out, which also logs the customer service SDK
        // out.
        if (memberId.isNotEmpty()) {
            StatController.doNothingWith(memberId)
            CustomerServiceController.uploadUserInfo()
        } else {
            StatController.doNothing()
            Unicorn.logout()
        }

    }

    fun isCUser(): Boolean {
        return MemberEntity.isCUser(getLoginResult()?.memberInfo?.userType)
    }
}
