/*
 * Builds two per-second Flowable timers whose values are delivered on the Android main thread.
 */
package com.dorravik.foundation.coreutil.rx

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxOperators {

    fun countDown(count: Int): Flowable<Long> {
        // Ticks start immediately and count+1 of them are taken, then mapped downward:
        // countDown(3) emits 3, 2, 1, 0 over three seconds, and late ticks are dropped under
        // backpressure.
        return Flowable.interval(0, 1, TimeUnit.SECONDS).onBackpressureDrop()
                .take((count + 1).toLong())
                .map {
                    count.toLong() - it
                }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
    }

    fun intervalSeconds(period: Long): Flowable<Long> {
        return Flowable.interval(period, TimeUnit.SECONDS).onBackpressureDrop()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
