package com.dorravik.foundation.coreutil.os

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard opens (with its height in px) and closes, from the visible frame
 * of rootView's window: a frame shortened by more than a quarter of the screen means an open
 * keyboard. Watching starts at once; [stop] pauses it, [start] resumes, [release] ends it.
 */
class SoftKeyboardStateWatcher(
    context: Context,
    private val rootView: View,
    private var onShow: ((keyboardHeightInPx: Int) -> Unit)?,
    private var onHide: (() -> Unit)?
) {
    /**
     * Taken once at construction; the open threshold is a quarter of it.
     */
    private val screenHeight = context.resources.displayMetrics.heightPixels
    private var keyboardShown = false
    private var watching = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val frame = Rect()
        rootView.getWindowVisibleDisplayFrame(frame)
        // Example: screen 2000 px, frame bottom 1200 gives 800 px, above 500, so the keyboard
        // counts as open.
        val keyboardHeight = screenHeight - frame.bottom
        // keyboardShown makes each open and each close reported once, not on every layout pass.
        if (!keyboardShown && keyboardHeight > screenHeight / 4) {
            keyboardShown = true
            onShow?.invoke(keyboardHeight)
        } else if (keyboardShown && keyboardHeight <= screenHeight / 4) {
            keyboardShown = false
            onHide?.invoke()
        }
    }

    init {
        start()
    }

    fun start() {
        // Keeps the listener from being added twice.
        if (watching) return
        watching = true
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun stop() {
        if (!watching) return
        watching = false
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    fun release() {
        stop()
        onShow = null
        // After release, start watches again but reports nothing.
        onHide = null
    }
}
