/*
 * Writes a request's message to Logcat in chunks of at most LOGCAT_FRAGMENT characters, choosing
 * the Log call that matches the request level.
 */
package com.dorravik.foundation.coreutil.log

import android.util.Log

/**
 * 将消息正常在Logcat中显示的对象
 */
class DebugPrinter : (LogRequest) -> Unit {

    companion object {
        private const val LOGCAT_FRAGMENT = 3900
    }

    override fun invoke(request: LogRequest) {
        // A null message prints nothing at all.
        val msg = request.msg ?: return
        // 将长文本分成多段打印
        val strLength = msg.length
        // An 8000-character message prints as the ranges 0–3900, 3900–7800 and 7800–8000.
        for (start in 0 until strLength step LOGCAT_FRAGMENT) {
            var end = start + LOGCAT_FRAGMENT
            if (end >= strLength) {
                end = strLength
            }
            invokeNative(
                level = request.level,
                tag = request.tag ?: "Null Tag",
                msg = msg.substring(start, end)
            )
        }
    }

    private fun invokeNative(level: Int?, tag: String, msg: String) {
        // Levels other than these five, including null, produce no output.
        when (level) {
            Log.VERBOSE -> Log.v(tag, msg)
            Log.DEBUG -> Log.d(tag, msg)
            Log.INFO -> Log.i(tag, msg)
            Log.WARN -> Log.w(tag, msg)
            Log.ERROR -> Log.e(tag, msg)
        }
    }
}
