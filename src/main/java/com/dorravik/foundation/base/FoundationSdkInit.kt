/*
 * Starts third-party services at app startup through initSdk: xlog logging, Bugly crash reporting,
 * then the X5 web core. Every step reads the context from Foundation, which must be ready first,
 * and subclasses may override initSdk.
 */
package com.dorravik.foundation.base

import android.os.Build
import android.os.Bundle
import com.dorravik.foundation.coreutil.log.BannerCell
import com.dorravik.foundation.coreutil.log.L
import com.leon.channel.helper.ChannelReaderUtil
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import com.tencent.smtt.sdk.QbSdk

open class FoundationSdkInit {
    private fun isDebug(): Boolean {
        return Foundation.getAppContext().isDebug()
    }

    private fun initBugly() {
        CrashReport.initCrashReport(Foundation.getAppContext(), Foundation.getAppContext().getBuglyAppId(), isDebug())
        // A null channel becomes an empty string before it is passed to Bugly.
        CrashReport.setAppChannel(Foundation.getAppContext(), ChannelReaderUtil.getChannel(Foundation.getAppContext())?:"")
    }

    open fun initSdk() {
        Log.i("FoundationSdkInit", "------------initSdk------------")
        // 初始化Log系统
        initLogEngine()
        // 崩溃日志采集
        initBugly()
        // 腾讯X5内核
        initX5Browser()
    }

    private fun initX5Browser() {
        val diffDeviceData = Bundle()
        // A fresh random value on each launch, so the serial sent to X5 differs between runs.
        val serial = "" + Math.random()
        diffDeviceData.putString("model", Build.MODEL)
        diffDeviceData.putString("serial", serial)
        QbSdk.setUserID(Foundation.getAppContext(), diffDeviceData)
        QbSdk.initX5Environment(Foundation.getAppContext(), object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                L.i("X5 Browser: onCoreInitFinished")
            }

            override fun onViewInitFinished(isFinished: Boolean) {
                L.i("X5 Browser: onViewInitFinished")
            }

        })
    }

    private fun initLogEngine() {
        if (isDebug()) {
            L.install()
        }
        // The native libraries load even when the log paths turn out to be missing.
        System.loadLibrary("c++_shared")
        System.loadLibrary("marsxlog")
        val logPath = BannerCell.logPaths.logPath()
        val cachePath = BannerCell.logPaths.cachePath()
        // Without both paths, xlog is not configured and the success message is never logged.
        if (logPath.isNullOrEmpty() || cachePath.isNullOrEmpty()) {
            return
        }
        Log.setLogImp(Xlog())
        // Console output stays on whether or not the app is in debug mode.
        Log.setConsoleLogOpen(true)
        Log.appenderOpen(
            Xlog.LEVEL_DEBUG, Xlog.AppednerModeAsync, logPath, cachePath, "dorravik", 0
        )
        L.d("xlog init success", tag = "appInit")
    }
}
