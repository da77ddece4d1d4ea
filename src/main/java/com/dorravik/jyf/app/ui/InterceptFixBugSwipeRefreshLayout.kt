package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.dorravik.foundation.recycler.base.FixBugSwipeRefreshLayout

/**
 * A refresh layout that shows each touch on its way to the list to a listener first, such as a
 * page that closes an open item when the user touches elsewhere.
 */
class InterceptFixBugSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FixBugSwipeRefreshLayout(context, attrs) {

    private var interceptListener: ((MotionEvent) -> Unit)? = null

    fun setInterceptListener(listener: (MotionEvent) -> Unit) {
        interceptListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The listener only watches. Whether to intercept is still decided by super, and after
        // interception begins, further events go to onTouchEvent instead of here.
        interceptListener?.invoke(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
