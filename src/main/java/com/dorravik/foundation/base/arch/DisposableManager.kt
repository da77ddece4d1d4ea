package com.dorravik.foundation.base.arch

import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/**
 * Holds a page's background work and disposes it when the page is destroyed.
 */
interface DisposableManager {
    fun init(owner: LifecycleOwner)
    /**
     * Work added after the owner's ON_DESTROY is disposed at once.
     */
    fun addDisposable(disposable: Disposable)
}
