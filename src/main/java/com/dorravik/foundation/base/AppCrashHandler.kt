/*
 * Records an uncaught exception to a crash file and then ends the process. uncaughtException first
 * closes the log printers. It then builds a text report of the app version, device build fields
 * and the stack trace, and writes it under Config.crashLogPath. It passes the exception on to the
 * previously installed handler when one applies, then kills the process and exits with status 10.
 */
package com.dorravik.foundation.base

import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.ActivityUtils
import java.io.File

class AppCrashHandler(private val oriHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        L.closePrinters()
        if (handleException(t, e)) {
            // The previous handler is skipped when it is null or is the same object as the current
            // default handler.
            if (oriHandler != null && oriHandler !== Thread.getDefaultUncaughtExceptionHandler()) {
                oriHandler.uncaughtException(t, e)
            }
            Process.killProcess(Process.myPid())
            System.exit(10)
        }
    }

    private fun handleException(t: Thread, e: Throwable): Boolean {
        val stackStr = Log.getStackTraceString(e)
        // The name is the current time in milliseconds followed by ".err", so each crash gets its
        // own file unless two crashes land in the same millisecond.
        val fileName = System.currentTimeMillis().toString() + ".err"
        storeFile(fileName, buildExceptionData(stackStr))
        return true
    }

    private fun storeFile(fileName: String, content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }

        val crashLogPath = Config.crashLogPath
        // With no configured path nothing is written, and write failures are swallowed so the
        // crash path still reaches the process kill.
        if (crashLogPath != null) {
            BitmapSaver.ensureDir(crashLogPath)
            val file = File(crashLogPath, fileName)
            try {
                BitmapSaver.writeString(file, content)
            } catch (e: Exception) {
            }

        }
    }

    private fun buildExceptionData(stackStr: String): String {

        val pi = ActivityUtils.getPackageInfo()

        var versionName = ""
        var versionCode = ""
        // Without package info both version fields stay empty strings in the report.
        if (pi != null) {
            versionName = pi.versionName
            versionCode = pi.versionCode.toString()
        }

        return ("VERSION_NAME=" + versionName + "\n"
                + "VERSION_CODE=" + versionCode + "\n"
                + "Build.MODEL=" + Build.MODEL + "\n"
                + "Build.BOARD=" + Build.BOARD + "\n"
                + "Build.BOARD=" + Build.HARDWARE + "\n"
                + "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT + "\n"
                + "Build.VERSION.RELEASE=" + Build.VERSION.RELEASE + "\n"
                + "FINGERPRINT=" + Build.FINGERPRINT + "\n"
                + "======================STACK_TRACE=================\n"
                + stackStr)

    }
}
