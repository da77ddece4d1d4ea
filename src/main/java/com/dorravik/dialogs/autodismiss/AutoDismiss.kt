package com.dorravik.dialogs.autodismiss

import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog

/** Dismisses this dialog when the given lifecycle owner is destroyed. */
fun MaterialDialog.autoDismiss(lifecycleOwner: LifecycleOwner): MaterialDialog {
    // The instance is discarded; its init already attached it to the lifecycle.
    AutoDismissor(lifecycleOwner, this)
    return this
}
