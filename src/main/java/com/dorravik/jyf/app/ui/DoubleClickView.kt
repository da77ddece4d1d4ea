package com.dorravik.jyf.app.ui

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.ViewConfiguration

/**
 * A click area that tells taps from double taps: a tap runs the item click at once, and a second
 * tap within the double-tap timeout runs the double click instead.
 */
class DoubleClickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private var onItemClick: (() -> Unit)? = null
    private var onDoubleClick: (() -> Unit)? = null
    private var lastClickTime = 0L

    init {
        setOnClickListener {
            val now = SystemClock.uptimeMillis()
            // lastClickTime 0 means no tap is pending. The first tap already ran the item click,
            // so a double tap runs both. With a 300ms timeout, taps at 1000 and 1250 are a double;
            // at 1000 and 1400, two singles.
            if (lastClickTime != 0L && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                // A third tap starts over as a single tap.
                lastClickTime = 0L
                onDoubleClick?.invoke()
            } else {
                lastClickTime = now
                onItemClick?.invoke()
            }
        }
    }

    fun setOnItemClickListener(listener: () -> Unit) {
        onItemClick = listener
    }

    fun setOnDoubleClickListener(listener: () -> Unit) {
        onDoubleClick = listener
    }
}
