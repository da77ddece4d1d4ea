/*
 * Disposes whatever the shared reference holds when invoked, so a later assignment still counts;
 * null does nothing.
 */
package com.dorravik.jyf.app.module.forward

import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref

internal class ForwardVideoDisposeAction(
        private val disposable: Ref.ObjectRef<Disposable?>
) : () -> Unit {
    override fun invoke() {
        disposeSubscription()
    }

    private fun disposeSubscription() {
        disposable.element?.dispose()
    }
}
