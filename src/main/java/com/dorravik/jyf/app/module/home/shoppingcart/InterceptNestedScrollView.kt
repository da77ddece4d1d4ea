package com.dorravik.jyf.app.module.home.shoppingcart

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * The cart's scroll view: each touch on its way to the list goes to a listener first, so the
 * page can close an item's open cover when the user touches elsewhere.
 */
class InterceptNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : NestedScrollView(context, attrs) {

    private var interceptListener: ((MotionEvent) -> Unit)? = null

    fun setInterceptListener(listener: (MotionEvent) -> Unit) {
        interceptListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The listener sees every event offered for interception, including those a child goes on
        // to handle; returning super keeps scrolling and child touches as they were.
        interceptListener?.invoke(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
