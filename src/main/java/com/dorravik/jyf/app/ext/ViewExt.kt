package com.dorravik.jyf.app.ext

import android.view.View
import androidx.constraintlayout.widget.Group

/**
 * Gives every view of the group the same click listener.
 */
fun Group.setAllOnClickListener(listener: (View) -> Unit) {
    // A Group without a View parent does nothing, and ids that are not found are skipped.
    val root = parent as? View ?: return
    referencedIds.forEach { id ->
        root.findViewById<View>(id)?.setOnClickListener(listener)
    }
}
