package com.dorravik.jyf.app.manager

import io.reactivex.functions.Consumer

/**
 * Error handler for Rx subscriptions that swallows every Throwable, so a failed stream reports
 * nothing.
 */
internal object ErrorIgnoringConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(e: Throwable) {
        // do nothing
    }
}
