package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * A row whose children take no touches: every touch goes to the row itself, so a tap anywhere on
 * it, on a check box inside included, reaches the row's own click listener.
 */
class SwallowEventLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = true
}
