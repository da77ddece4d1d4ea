/*
 * Adapts a Kotlin function to an RxJava Consumer, forwarding each value unchanged.
 */
package com.dorravik.foundation.coreutil.rx

import io.reactivex.functions.Consumer

internal class Function1Consumer(private val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
