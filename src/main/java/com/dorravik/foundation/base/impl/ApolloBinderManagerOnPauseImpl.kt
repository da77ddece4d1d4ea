package com.dorravik.foundation.base.impl

import androidx.lifecycle.Lifecycle

/**
 * Receives events only while the owner is in the foreground: bound on resume, unbound on pause.
 */
class ApolloBinderManagerOnPauseImpl : ApolloBinderManagerImpl() {

    /**
     * init binds at once as well, so receivers are active from init until the first pause.
     */
    override fun bindEvent(): Lifecycle.Event? = Lifecycle.Event.ON_RESUME

    override fun unbindEvent(): Lifecycle.Event = Lifecycle.Event.ON_PAUSE
}
