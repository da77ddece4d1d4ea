/*
 * Registers itself on the owner's lifecycle when constructed, so the observer lives as long as
 * that lifecycle, and dismisses the dialog on ON_DESTROY.
 */
package com.dorravik.dialogs.autodismiss

import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

internal class AutoDismissor(
        private val lifecycleOwner: LifecycleOwner,
        private val dialog: Dialog) : LifecycleObserver {

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // A dialog that is already hidden is left alone, so dismiss runs only on a showing one.
        if (!dialog.isShowing) {
            return
        }
        dialog.dismiss()
    }

}
