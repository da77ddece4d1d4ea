package com.dorravik.jyf.app.module.group.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.core.view.ViewCompat

/**
 * A header that moves up and down inside a CoordinatorLayout: it keeps a vertical offset from its
 * laid-out place ([currentOffset], 0 = fully shown, negative = moved up), and can be dragged by
 * touch between [getMaxDragOffset] and 0 and flung within [getScrollRangeForDragFling].
 */
abstract class BaseHeaderBehavior<V : View>(context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<V>(context, attrs) {

    var currentOffset = 0
        private set

    private var layoutTop = 0
    private var lastMotionY = 0
    private var dragging = false
    private var velocityTracker: VelocityTracker? = null
    private var scroller: OverScroller? = null
    private var flingRunnable: Runnable? = null

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        parent.onLayoutChild(child, layoutDirection)
        layoutTop = child.top
        applyOffset(child)
        return true
    }

    private fun applyOffset(child: V) {
        ViewCompat.offsetTopAndBottom(child, currentOffset - (child.top - layoutTop))
    }

    /**
     * Moves the header to [newOffset] kept within [minOffset, maxOffset].
     * @return how far it moved, positive when it moved up
     */
    open fun setHeaderTopBottomOffset(parent: CoordinatorLayout?, header: V?, newOffset: Int, minOffset: Int, maxOffset: Int): Int {
        val clamped = MathUtils.clamp(newOffset, minOffset, maxOffset)
        val consumed = currentOffset - clamped
        if (consumed != 0) {
            currentOffset = clamped
            header?.let { applyOffset(it) }
        }
        return consumed
    }

    /**
     * Moves the header by a scroll of [dy] (positive scrolls the content up).
     */
    fun scrollByOffset(parent: CoordinatorLayout, header: V, dy: Int, minOffset: Int, maxOffset: Int): Int {
        return setHeaderTopBottomOffset(parent, header, currentOffset - dy, minOffset, maxOffset)
    }

    open fun canDragView(view: V?): Boolean = false

    open fun getMaxDragOffset(view: V): Int = -view.height

    open fun getScrollRangeForDragFling(view: V): Int = view.height

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            dragging = false
            stopFling(child)
            velocityTracker?.recycle()
            velocityTracker = null
            if (canDragView(child) && parent.isPointInChildBounds(child, ev.x.toInt(), ev.y.toInt())) {
                lastMotionY = ev.y.toInt()
                velocityTracker = VelocityTracker.obtain()
            }
        } else if (ev.actionMasked == MotionEvent.ACTION_MOVE && velocityTracker != null) {
            dragging = Math.abs(ev.y.toInt() - lastMotionY) > 0
        }
        velocityTracker?.addMovement(ev)
        return dragging
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        val tracker = velocityTracker ?: return false
        tracker.addMovement(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val y = ev.y.toInt()
                scrollByOffset(parent, child, lastMotionY - y, getMaxDragOffset(child), 0)
                lastMotionY = y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (ev.actionMasked == MotionEvent.ACTION_UP) {
                    tracker.computeCurrentVelocity(1000)
                    fling(parent, child, -getScrollRangeForDragFling(child), tracker.yVelocity.toInt())
                }
                dragging = false
                tracker.recycle()
                velocityTracker = null
            }
        }
        return true
    }

    private fun fling(parent: CoordinatorLayout, child: V, minOffset: Int, velocityY: Int) {
        val overScroller = scroller ?: OverScroller(child.context).also { scroller = it }
        overScroller.fling(0, currentOffset, 0, velocityY, 0, 0, minOffset, 0)
        if (overScroller.computeScrollOffset()) {
            flingRunnable = object : Runnable {
                override fun run() {
                    if (overScroller.computeScrollOffset()) {
                        setHeaderTopBottomOffset(parent, child, overScroller.currY, minOffset, 0)
                        ViewCompat.postOnAnimation(child, this)
                    }
                }
            }.also { ViewCompat.postOnAnimation(child, it) }
        }
    }

    private fun stopFling(child: V) {
        flingRunnable?.let { child.removeCallbacks(it) }
        flingRunnable = null
        scroller?.forceFinished(true)
    }
}
