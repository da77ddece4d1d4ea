/*
 * Base Application that runs startup in two stages and tracks whether any activity is visible.
 * attachBaseContext sets up config and MultiDex, synchronously when the stored dex version matches
 * the installed version code, otherwise on a background thread that posts back to the main
 * handler. Either onCreate or that posted task then runs initAfterDexInstalled, which sets up the
 * file cache, crash handler, Apollo, the RxJava error handler and, in the main process only,
 * initMainProcess. Activity lifecycle callbacks keep a started-activity count that fires the
 * foreground and background hooks.
 */
package com.dorravik.foundation.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.StrictMode
import androidx.multidex.MultiDex
import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.lifecycle.ActivityRecorder
import com.dorravik.foundation.coreutil.os.lifecycle.SimpleLifeCycleCallbacks
import com.dorravik.foundation.skeleton.network.netpolicy.INetPolicy
import com.dorravik.foundation.skeleton.network.netpolicy.INetPolicyFactory
import com.dorravik.foundation.skeleton.network.netpolicy.NetPolicyFactory
import retrofit2.HttpException
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException

abstract class BaseApp : Application(), INetPolicyFactory {

    private lateinit var mainHandler: Handler
    /**
     * Number of activities started but not yet stopped; zero or less means the app is in the
     * background.
     */
    private var mForegroundActivityCount = 0
    protected var multiDexInstalled: Boolean = false
    /**
     * Callback for when MultiDex is ready. Assigning it after the install has finished runs it at
     * once, while one assigned earlier runs when the install path reaches it.
     */
    var dexLoadListener: ((() -> Unit)?) = null
        set(value) {
            field = value
            if (multiDexInstalled) {
                field?.invoke()
            }
        }

    private val netPolicyFactory = NetPolicyFactory()

    abstract fun getAppName(): String
    abstract fun getApplicationId(): String
    abstract fun getBuglyAppId(): String
    abstract fun getApplicationVersionName(): String
    abstract fun getToken(): String
    abstract fun getMemberId(): String
    abstract fun getAliyunTokenUrl(): String
    abstract fun isDebug(): Boolean

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // The context is set first so the config and dex steps below can use it. The handler is
        // made before the dex install, whose background path posts to it.
        Foundation.setContext(this)
        initBaseConfig()
        mainHandler = Handler()
        installMultiDex(base)
    }

    override fun onCreate() {
        super.onCreate()
        closeUriExposeCheck()
        registerActivityRecorder()

        // This is only true here on the synchronous dex path. On the background path the flag is
        // still false and the posted task calls initAfterDexInstalled instead, so it runs once
        // either way.
        if (multiDexInstalled) {
            initAfterDexInstalled()
        }
    }

    /**
     * Disables the file URI exposure check on API 24 and above.
     */
    private fun closeUriExposeCheck() {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                m.invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()

                // When the reflective call fails in a release build, the VM policy is replaced by
                // an empty one with no checks.
                if (!isDebug()) {
                    StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                }
            }

        }
    }

    protected open fun initAfterDexInstalled() {
        val app = Foundation.getAppContext()
        FileCache.install(app)
        initCrashHandler()
        initApollo()
        initRxExceptionHandler()

        // The steps above run in every process of the app, initMainProcess only in the main one.
        if (ActivityUtils.isMainProcess(this)) {
            initMainProcess()
        }
    }

    private fun initRxExceptionHandler() {
        RxJavaPlugins.setErrorHandler { e ->
            if (e is UndeliverableException) {
                // As UndeliverableException is a wrapper, check its cause for the "real" exception
                val cause = e.cause
                // An undeliverable IOException or InterruptedException, or an HttpException cause, is dropped
                // instead of crashing the process.
                if (cause is IOException || cause is InterruptedException || cause is HttpException) {
                    return@setErrorHandler
                }
            } else if (e is CompositeException) {
                val es = e.exceptions
                val iterator = es.iterator()

                if (iterator.hasNext()) {
                    val inner = iterator.next()
                    return@setErrorHandler
                }
            }
            // Every other error is handed to the current thread's uncaught exception handler,
            // which can end in the handler installed by initCrashHandler.
            Thread.currentThread().uncaughtExceptionHandler
                    .uncaughtException(Thread.currentThread(), e)
        }
    }

    protected abstract fun initApollo()

    protected abstract fun initMainProcess()

    private fun initCrashHandler() {
        // The previous default handler is kept so AppCrashHandler can pass crashes on to it.
        val oriHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(AppCrashHandler(oriHandler))
    }

    open fun onResponse401(msg: String) {

    }

    abstract fun appChangeToForeground()

    abstract fun appChangeToBackground()

    fun isApplicationInBackground(): Boolean {
        return mForegroundActivityCount <= 0
    }

    private fun initBaseConfig() {
        Config.install(isDebug())
    }

    private fun installMultiDex(context: Context) {
        // Example: on first launch the stored value is the default 0, so a versionCode of 5
        // differs and MultiDex installs on the "MultiDexInstaller" thread. writeDexVersion then
        // stores 5, and the next launch of the same version installs synchronously.
        if (!canFastInstall()) {
            val multiDexThread = HandlerThread("MultiDexInstaller")
            multiDexThread.start()
            val handler = Handler(multiDexThread.getLooper())
            handler.post(Runnable {
                MultiDex.install(context)
                writeDexVersion()
                // initAfterDexInstalled and the listener run back on the main thread, and the flag
                // is set only after them, so a listener assigned in the meantime is not run a
                // second time by the setter.
                mainHandler.post(Runnable {
                    initAfterDexInstalled()
                    dexLoadListener?.invoke()
                    multiDexInstalled = true
                })
            })
        } else {
            MultiDex.install(context)
            writeDexVersion()
            dexLoadListener?.invoke()
            multiDexInstalled = true
        }
    }

    private fun canFastInstall(): Boolean {
        val version = getDexVersion()
        val spVersion = SharedPrefHelper.getInstance().getIntValue(KEY_DEX_VERSION_CODE, 0)
        return version == spVersion
    }

    private fun getDexVersion(): Int {
        val pi = ActivityUtils.getPackageInfo()
        // Without package info the version is 0, which matches the stored default, so the fast
        // path is taken.
        return pi?.versionCode ?: 0
    }

    private fun writeDexVersion() {
        SharedPrefHelper.getInstance().setIntValue(KEY_DEX_VERSION_CODE, getDexVersion())
    }

    private fun registerActivityRecorder() {
        this.registerActivityLifecycleCallbacks(object : SimpleLifeCycleCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityRecorder.getInstance().addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                // Example: A starts (0 to 1, foreground hook), B starts (1 to 2), A stops (2 to
                // 1), B stops (1 to 0, background hook).
                if (mForegroundActivityCount == 0) {
                    appChangeToForeground()
                }
                mForegroundActivityCount++
            }

            override fun onActivityStopped(activity: Activity) {
                mForegroundActivityCount--
                if (mForegroundActivityCount == 0) {
                    appChangeToBackground()
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityRecorder.getInstance().remove(activity)
            }
        })
    }

    override fun getPolicy(policy: String, currentAPI: String): INetPolicy {
        return netPolicyFactory.getPolicy(policy, currentAPI)
    }

    companion object {
        private const val KEY_DEX_VERSION_CODE = "dexVersionCode"
    }
}
