package com.dorravik.jyf

import android.app.Activity
import android.content.SharedPreferences
import android.os.Looper
import com.dorravik.foundation.base.BaseApp
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.entity.LoginResult
import com.dorravik.jyf.app.entity.MemberInfo
import com.dorravik.jyf.app.manager.DialogManager
import com.dorravik.jyf.app.manager.LoginManager
import com.google.gson.Gson
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.ShopServer
import server.memberInfo
import server.str

/**
 * Test rule for the jobs' tests: the backend stand-in behind the app (through the app's API setting),
 * network calls run where they are made, and, unless [signedIn] is false, the seed's user signed in.
 */
class ShopBackend(private val signedIn: Boolean = true) : ExternalResource() {
    lateinit var server: ShopServer

    override fun before() {
        // Each test starts as a fresh install: SharedPreHelper keeps the first test's settings for the whole JVM, so
        // what earlier tests stored there (a saved environment or shipping type) is cleared.
        SharedPreHelper::class.java.getDeclaredField("sharedPreference").apply { isAccessible = true }
            .let { (it.get(SharedPreHelper.instance) as SharedPreferences).edit().clear().commit() }
        // So are the home popups that an earlier test fetched: the dialog manager is one object for the whole JVM.
        DialogManager.clearStrategyData()
        // On the first start of a version the app installs its dex off the main thread and sets up the
        // event bus after it; pages come once that is done, as they would behind the splash.
        val app = RuntimeEnvironment.getApplication() as? BaseApp
        // Outside a BaseApp there is no install to wait for.
        var installed = app == null
        app?.dexLoadListener = { installed = true }
        // The wait gives up after 30 s, and the test goes on regardless.
        val until = System.currentTimeMillis() + 30_000
        // idle runs the main-thread work that the install posts; the short sleep lets its
        // background thread run.
        while (!installed && System.currentTimeMillis() < until) idle().also { Thread.sleep(5) }
        // The port of the last test's server where it is free: services that the app's singletons built keep their base URL.
        server = runCatching { ShopServer.start(port = lastPort) }.getOrElse { ShopServer.start() }
        // Kept in the companion because JUnit makes a new rule for each test.
        lastPort = server.port
        SharedPreHelper.instance.setStringValue(HostConfig.KEY_API_URL, server.url)
        RetrofitServiceManager.setRetrofitCustomer(null)
        // IO work runs on the calling thread, so the backend has answered by the time the main
        // looper is idle.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        if (signedIn) {
            val user = server.store.user
            // The member as the stand-in's sign-in describes them: a reseller (user type "B").
            LoginManager.setLoginResult(LoginResult(user.str("token"), Gson().fromJson(memberInfo(user), MemberInfo::class.java)), fromLoginModule = false)
        }
    }

    override fun after() {
        // The test's pages go with it: destroyed, they leave the event bus and stop their timers, so none of
        // them calls the backend in a later test (where, signed out, the answer 401 opens the sign-in page).
        pages.onEach { runCatching { it.close() } }.clear()
        // Undoes the scheduler handler set in before.
        RxJavaPlugins.reset()
        server.stop()
    }

    private companion object {
        /**
         * 0 before the first test.
         */
        var lastPort = 0
    }
}

/** The pages that [next] brought up, closed when the test ends. */
private val pages = mutableListOf<ActivityController<*>>()

/** Runs the work posted to the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The page [from] started last, brought up as the system would. */
fun next(from: Activity): Activity {
    // Runs posted work, so a page started from a posted task is started by now.
    idle()
    // nextStartedActivity takes the intent off the queue, so a second call on the same page gets
    // the page started after it.
    val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} opened no page")
    // Brings up the class the intent names, with the intent, through create, start and resume; its
    // controller is kept so after can close it.
    @Suppress("UNCHECKED_CAST")
    val page = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).also { pages += it }.setup().get()
    // Lets the new page's first posted work run before the test looks at it.
    idle()
    return page
}
