/*
 * Posts runnables to the main thread's Looper, after an optional millisecond delay defaulting to
 * zero.
 */
package com.dorravik.foundation.coreutil.ui

import android.os.Handler
import android.os.Looper

object MainHandler {
    val mainHandler = Handler(Looper.getMainLooper())

    fun post(runnable : Runnable, delay : Long = 0L){
        mainHandler.postDelayed(runnable, delay)
    }
}
