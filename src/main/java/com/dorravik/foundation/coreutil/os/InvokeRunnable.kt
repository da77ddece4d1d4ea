package com.dorravik.foundation.coreutil.os

import com.dorravik.foundation.coreutil.ui.MainHandler

/**
 * 将函数封装为runnable
 */
internal class InvokeRunnable(private val function: Function0<*>) : Runnable {
    /**
     * The function's return value is discarded; only side effects matter.
     */
    override fun run() {
        function.invoke()
    }
}

/**
 * Runs the function on the main thread after delayMillis; posts queue in order, so two calls
 * with the same delay run in the order they were made.
 */
fun postDelayed(delayMillis: Long = 0L, function: () -> Unit) {
    MainHandler.mainHandler.postDelayed(InvokeRunnable(function), delayMillis)
}
