package com.dorravik.foundation.base.arch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dorravik.foundation.coreutil.log.L

/**
 * Logs each lifecycle event of a page under its current name.
 */
class LifecycleLogger(private val pageName: () -> String) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // pageName is called at every event, so a title that changes shows in later lines.
        L.d("${pageName()} ${event.name}", tag = "Lifecycle")
    }
}
