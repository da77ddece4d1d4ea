/*
 * Lets the user drag a child anywhere inside the container, then slides it to the nearer left or
 * right side on release while keeping its vertical position. Touch events pass through
 * onInterceptTouchEvent and onTouchEvent to ViewDragHelper, which moves the child. computeScroll
 * keeps the settle animation running. The release target is saved in the mDrop fields so that
 * onLayout puts the first child back there, rather than where FrameLayout would place it, on later
 * layout passes.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import kotlin.math.max
import kotlin.math.min

class DragLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mDragger: ViewDragHelper

    /**
     * These stay null until the first release, and until then onLayout keeps the position
     * FrameLayout gave. Only left and top are read back.
     */
    private var mDropLeft: Int? = null
    private var mDropTop: Int? = null
    private var mDropRight: Int? = null
    private var mDropBottom: Int? = null

    init {
        resetDragger()
    }

    fun resetDragger() {
        // Builds a new helper with sensitivity 1.0. The saved drop position is kept.
        mDragger = ViewDragHelper.create(this, 1.0F, object : ViewDragHelper.Callback() {

            // Any child under the touch can be grabbed.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return true
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                val min = paddingLeft
                // This keeps left within [paddingLeft, width - child.width - paddingLeft]. With
                // width 1080, child 200 and padding 20, a left of 950 becomes 860.
                val max = width - child.width - paddingLeft
                return min(max(left, min), max)
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                val min = paddingTop
                val max = height - child.height - paddingTop
                return min(max(top, min), max)
            }

            // ViewDragHelper only counts movement along an axis as a drag when that axis's range
            // is positive, so these ranges let drags start even over clickable children.
            override fun getViewVerticalDragRange(child: View): Int {
                return measuredHeight - child.measuredHeight
            }

            override fun getViewHorizontalDragRange(child: View): Int {
                return measuredWidth - child.measuredWidth
            }

            // snap the released child to the nearer horizontal edge
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                val top = releasedChild.top
                val left =
                    if (releasedChild.x <= width / 2) {
                        paddingLeft
                    } else {
                        width - releasedChild.width - paddingLeft
                    }
                // This only starts the animation. invalidate leads to computeScroll, which moves
                // the view frame by frame.
                mDragger.settleCapturedViewAt(left, top)
                invalidate()

                // The target position is saved, not the position at release, so a relayout during
                // or after the settle puts the child where it is heading.
                mDropLeft = left
                mDropTop = top
                mDropRight = left + releasedChild.measuredWidth
                mDropBottom = top + releasedChild.measuredHeight
            }
        })
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return mDragger.shouldInterceptTouchEvent(event!!)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        mDragger.processTouchEvent(event!!)
        // Claims the touch only when it falls on the captured view, so other touches can pass up
        // to the parent.
        return mDragger.isViewUnder(mDragger.capturedView, event.x.toInt(), event.y.toInt())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Only the first child is placed again; any others keep FrameLayout's layout.
        if (childCount > 0) {
            val child = getChildAt(0)

            var childLeft = mDropLeft ?: child.left
            var childTop = mDropTop ?: child.top
            var childRight = childLeft + child.measuredWidth
            var childBottom = childTop + child.measuredHeight

            // Bottom is clamped before top, so a child taller than the parent ends up at top 0.
            // For example, with parent height 1000, top 900 and child height 200, bottom becomes
            // 1000 and top 800. Left and right are the other way round, so an over-wide child is
            // aligned to the right edge. These bounds ignore padding.
            if (childBottom > measuredHeight) {
                childBottom = measuredHeight
                childTop = childBottom - child.measuredHeight
            }

            if (childTop < 0) {
                childTop = 0
                childBottom = childTop + child.measuredHeight
            }

            if (childLeft < 0) {
                childLeft = 0
                childRight = childLeft + child.measuredWidth
            }

            if (childRight > measuredWidth) {
                childRight = measuredWidth
                childLeft = childRight - child.measuredWidth
            }

            child.layout(childLeft, childTop, childRight, childBottom)
        }

    }

    override fun computeScroll() {
        // continueSettling(true) moves the view one step and returns true while the animation is
        // still going, so invalidate keeps frames coming until it ends.
        if (mDragger.continueSettling(true)) {
            invalidate()
        }
    }
}
