package com.dorravik.foundation.base.impl

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dorravik.foundation.base.arch.ApolloBinderManager
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.contract.ApolloBinder

/**
 * Binds the owner's event receivers from the first init until the owner is destroyed.
 */
open class ApolloBinderManagerImpl : ApolloBinderManager {

    /**
     * Null until the first bind. It stays non-null after unbind, so a second init returns early.
     */
    private var binder: ApolloBinder? = null

    override fun init(owner: LifecycleOwner) {
        // A fragment calls init again for each new view; its receivers are bound only once.
        if (binder != null) return
        bind(owner)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == unbindEvent()) unbind() else if (event == bindEvent()) bind(owner)
        })
    }

    protected open fun bindEvent(): Lifecycle.Event? = null

    protected open fun unbindEvent(): Lifecycle.Event = Lifecycle.Event.ON_DESTROY

    private fun bind(owner: LifecycleOwner) {
        // Skips only a binder that exists and is still bound. A null binder, or one already
        // unbound, gets a new bind.
        if (binder?.isUnbind() == false) return
        binder = Apollo.bind(owner)
    }

    private fun unbind() {
        binder?.unbind()
    }
}
