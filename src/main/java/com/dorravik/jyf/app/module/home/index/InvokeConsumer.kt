package com.dorravik.jyf.app.module.home.index

import io.reactivex.functions.Consumer

/**
 * Adapts a lambda to an RxJava Consumer, discarding whatever value it returns.
 */
internal class InvokeConsumer(private val function: (Any?) -> Any) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
