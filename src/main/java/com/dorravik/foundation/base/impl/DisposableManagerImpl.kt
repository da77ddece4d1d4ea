package com.dorravik.foundation.base.impl

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dorravik.foundation.base.arch.DisposableManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Disposes everything added once the owner is destroyed; work added after that is disposed at once.
 */
class DisposableManagerImpl : DisposableManager {

    private val disposables = CompositeDisposable()

    override fun init(owner: LifecycleOwner) {
        // Each init call adds another observer; each one disposes the same composite.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // A disposed CompositeDisposable disposes anything added later straight away.
                disposables.dispose()
            }
        })
    }

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
