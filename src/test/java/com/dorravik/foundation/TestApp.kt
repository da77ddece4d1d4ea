package com.dorravik.foundation

import com.dorravik.foundation.base.BaseApp
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.contract.ApolloBinderGenerator
import com.lorsalix.apollo.core.entity.ApolloBinderImpl
import com.lorsalix.apollo.core.entity.Event
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The foundation's Application for tests of the foundation alone, before the app's own one exists.
 */
class TestApp : BaseApp() {
    /**
     * Tests set this to control the token the foundation sends.
     */
    var tokenValue = ""
    /**
     * Collects each message passed to onResponse401, in order, so tests can check for a refused
     * session.
     */
    val refused = mutableListOf<String>()

    override fun getAppName() = "JYF"
    override fun getApplicationId() = "com.dorravik.jyf"
    override fun getBuglyAppId() = ""
    override fun getApplicationVersionName() = "1.0"
    override fun getToken() = tokenValue
    override fun getMemberId() = ""
    override fun getAliyunTokenUrl() = ""
    override fun isDebug() = true
    override fun onCreate() {
        super.onCreate()
        // The bus is there before the test's pages, also when the dex install goes off the main thread.
        initApollo()
    }
    /**
     * Receivers are never bound and broadcasts go nowhere; pages only need the bus to exist.
     */
    override fun initApollo() {
        // pages bind to the bus; no test class declares receivers
        Apollo.init(AndroidSchedulers.mainThread(), this, object : ApolloBinderGenerator {
            override fun generate(`object`: Any) = ApolloBinderImpl(`object`)
            override fun broadcastEvent(event: Event) {}
        })
    }
    /**
     * Nothing of the main process is started in tests.
     */
    override fun initMainProcess() {}
    override fun appChangeToForeground() {}
    override fun appChangeToBackground() {}
    override fun onResponse401(msg: String) {
        refused.add(msg)
    }
}
