/*
 * Receives failures of the config update stream and only prints their stack trace.
 */
package com.dorravik.jyf.app.module.config

import io.reactivex.functions.Consumer

object ConfigErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }
}
