/*
 * RxJava Consumer that takes any Throwable and drops it without logging or rethrowing.
 */
package com.dorravik.jyf.app.module.config

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer: Consumer<Throwable> {
    /**
     * Routes through ignoreError, so handling added there also applies here.
     */
    override fun accept(e: Throwable) {
        ignoreError(e)
    }

    fun ignoreError(e: Throwable) {
        // 不处理错误
    }
}
