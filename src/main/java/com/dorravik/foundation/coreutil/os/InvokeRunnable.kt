package com.dorravik.foundation.coreutil.os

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
