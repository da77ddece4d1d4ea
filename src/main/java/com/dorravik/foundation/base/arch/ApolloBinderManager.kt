package com.dorravik.foundation.base.arch

import androidx.lifecycle.LifecycleOwner

/**
 * Binds a page's event receivers to the event bus for as long as its lifecycle allows.
 */
interface ApolloBinderManager {
    /**
     * BaseFragment calls this on each view creation, so an owner can see it more than once.
     */
    fun init(owner: LifecycleOwner)
}
