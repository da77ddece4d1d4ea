package com.dorravik.jyf.app

import android.content.Intent
import android.content.pm.ApplicationInfo
import com.dorravik.foundation.base.BaseApp
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.jyf.R
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.generate.ApolloBinderGeneratorImpl
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The app's Application: who is signed in, the event bus with the app's generated binder, and the
 * SDKs of the main process.
 */
class GxmApplication : BaseApp() {

    override fun getAppName(): String = getString(R.string.app_name)

    override fun getApplicationId(): String = packageName

    /**
     * Empty when the meta-data is missing.
     */
    override fun getBuglyAppId(): String = ActivityUtils.getMetaData("bugly_app_id").orEmpty()

    override fun getApplicationVersionName(): String = ActivityUtils.getPackageInfo()?.versionName.orEmpty()

    override fun getToken(): String = LoginManager.getToken()

    override fun getMemberId(): String = LoginManager.getLoggedInMemberId()

    /**
     * HostConfig.getBaseUrl must end with '/' for this path to join onto it.
     */
    override fun getAliyunTokenUrl(): String = HostConfig.getBaseUrl() + "v2/ecommerce/app/getStsToken"

    /**
     * Follows the installed build's debuggable flag rather than a constant.
     */
    override fun isDebug(): Boolean = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override fun initApollo() {
        Apollo.init(AndroidSchedulers.mainThread(), this, ApolloBinderGeneratorImpl.instance())
    }

    override fun initMainProcess() {
        GxmSdkInit().initSdk()
    }

    override fun appChangeToForeground() {
        Apollo.emit("APP_TO_FOREGROUND")
    }

    override fun appChangeToBackground() {
        Apollo.emit("APP_TO_BACKGROUND")
    }

    /**
     * The server refused the token: the user is signed out and starts again at the sign-in page.
     */
    override fun onResponse401(msg: String) {
        // Cleared first, so the sign-in page opens with no stored login.
        LoginManager.clearLoginResult()
        // CLEAR_TASK drops the signed-in pages, so Back cannot return to them.
        Router.openWechatLogin(this, flag = Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
