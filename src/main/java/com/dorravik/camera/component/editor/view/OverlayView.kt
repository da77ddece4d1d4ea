/*
 * Draws a crop frame over the content beneath it: everything outside mCropRect is dimmed, and a
 * thin frame with thicker L-shaped corner marks is drawn on top. setTargetAspectRatio centres the
 * largest rect of that ratio inside the padded area. If the view has no measured width yet, that
 * step waits until onLayout. A single-finger drag that starts in a corner or edge hit area moves
 * the matching sides, clamped to the padding and to a minimum size, and every change is passed to
 * the OverlayViewChangeListener. updateHelperRect rebuilds the hit areas whenever mCropRect
 * changes, so touch detection follows the frame.
 */
package com.dorravik.camera.component.editor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dorravik.camera.component.editor.callback.OverlayViewChangeListener
import com.dorravik.camera.gxmcamera.R
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil

class OverlayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Content size inside the padding, set in onLayout. It stays 0 until the first layout, which
     * is what setTargetAspectRatio checks to decide whether to defer.
     */
    private var mThisWidth: Int = 0
    private var mThisHeight: Int = 0
    /**
     * Width divided by height, e.g. 1.5 for 3:2.
     */
    private var mTargetAspectRatio: Float = 0.toFloat()
    /**
     * Set when a ratio arrives before layout, and consumed once by onLayout.
     */
    private var mShouldSetupCropBounds: Boolean = false
    private var mCallback: OverlayViewChangeListener? = null
    /**
     * Crop frame in view coordinates, padding included. The listener gets this same instance, not
     * a copy.
     */
    private val mCropRect = RectF()
    /**
     * Scratch rect reused by updateCropViewRect and drawCropRect; it holds nothing between calls.
     */
    private val mTempRect = RectF()
    private val mDimmedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mCropFramePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mCropFrameCornersPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mHelperPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * -1 marks that no drag is in progress; reset on ACTION_UP and on a down outside every hit
     * area.
     */
    private var mPreviousTouchX = -1f
    private var mPreviousTouchY = -1f
    private var mCurrentTouchAnchor = Anchor.NONE
    /**
     * Half the side of each square corner hit area, so each corner area is 40dp across.
     */
    private val mCropRectCornerTouchAreaLineLength = DisplayUtil.dpToPx(context, 20f).toFloat()
    /**
     * Minimum crop width and height in px. A drag that would go below it leaves that axis
     * unchanged.
     */
    private val mCropRectMinSize = DisplayUtil.dpToPx(context, 100)
    /**
     * Length of each arm of the drawn corner marks, and the inset used to clip them in
     * drawCropRect.
     */
    private val mTouchOffset = DisplayUtil.dpToPx(context, 15)
    private val mLeftTop = RectF()
    private val mRightTop = RectF()
    private val mRightBottom = RectF()
    private val mLeftBottom = RectF()
    private val mLeftEdge = RectF()
    private val mTopEdge = RectF()
    private val mRightEdge = RectF()
    private val mBottomEdge = RectF()

    init {
        mDimmedPaint.color = ResourceUtil.getColor(R.color.camera_dimmed)
        mDimmedPaint.style = Paint.Style.STROKE
        mDimmedPaint.strokeWidth = 1f

        with(mCropFramePaint) {
            strokeWidth = DisplayUtil.dpToPx(context, 1f).toFloat()
            color = ResourceUtil.getColor(R.color.white)
            style = Paint.Style.STROKE
        }

        with(mCropFrameCornersPaint) {
            strokeWidth = DisplayUtil.dpToPx(context, 3f).toFloat()
            color = ResourceUtil.getColor(R.color.white)
            style = Paint.Style.STROKE
        }

        with(mHelperPaint) {
            strokeWidth = DisplayUtil.dpToPx(context, 1f).toFloat()
            color = Color.RED
            style = Paint.Style.STROKE
        }
    }

    fun setOverlayViewChangeListener(callback: OverlayViewChangeListener) {
        mCallback = callback
    }

    /**
     * Example: on a laid-out view, calling this with 1f recomputes a centred square at once.
     * Before layout it only stores the ratio and sets the flag.
     */
    fun setTargetAspectRatio(targetAspectRatio: Float) {
        mTargetAspectRatio = targetAspectRatio

        if (mThisWidth > 0) {
            setCropBounds()
            postInvalidate()
        } else {
            mShouldSetupCropBounds = true
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A multi-finger gesture is not claimed, so no crop edge moves while several pointers are
        // down.
        if (event.pointerCount > 1) {
            return false
        }

        val x = event.x
        val y = event.y

        // event.action carries the pointer index for secondary-pointer events, so those fall
        // through to the else branch.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mCurrentTouchAnchor = getCurrentTouchAnchor(x, y)
                val shouldHandle = mCurrentTouchAnchor != Anchor.NONE
                if (shouldHandle) {
                    mPreviousTouchX = x
                    mPreviousTouchY = y
                } else {
                    mPreviousTouchX = -1f
                    mPreviousTouchY = -1f
                }
                // Returning true on down is what brings later MOVE and UP events to this view. A
                // touch outside the hit areas returns false and goes to views beneath.
                shouldHandle
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount == 1 && mCurrentTouchAnchor != Anchor.NONE) {

                    // Clamp the touch to the padded content area. For example, with width 1080 and
                    // paddingRight 40, x = 1100 becomes 1040.
                    val resultX = Math.min(
                            Math.max(x, paddingLeft.toFloat()),
                            width.toFloat() - paddingRight
                    )
                    val resultY = Math.min(
                            Math.max(y, paddingTop.toFloat()),
                            height.toFloat() - paddingBottom
                    )

                    updateCropViewRect(resultX, resultY)

                    mPreviousTouchX = resultX
                    mPreviousTouchY = resultY

                    true
                } else {
                    false
                }
            }
            MotionEvent.ACTION_UP -> {
                mPreviousTouchX = -1f
                mPreviousTouchY = -1f
                mCurrentTouchAnchor = Anchor.NONE

                // Reports the final rect once more when the finger lifts.
                mCallback?.onCropRectUpdated(mCropRect)

                false
            }
            else -> false
        }
    }

    /**
     * Corners are tested before edges, so a point that lies in both a corner area and an edge area
     * selects the corner.
     */
    private fun getCurrentTouchAnchor(touchX: Float, touchY: Float): Anchor {
        return when {
            mLeftTop.contains(touchX, touchY) -> Anchor.LEFT_TOP
            mRightTop.contains(touchX, touchY) -> Anchor.RIGHT_TOP
            mRightBottom.contains(touchX, touchY) -> Anchor.RIGHT_BOTTOM
            mLeftBottom.contains(touchX, touchY) -> Anchor.LEFT_BOTTOM

            mLeftEdge.contains(touchX, touchY) -> Anchor.LEFT
            mTopEdge.contains(touchX, touchY) -> Anchor.TOP
            mRightEdge.contains(touchX, touchY) -> Anchor.RIGHT
            mBottomEdge.contains(touchX, touchY) -> Anchor.BOTTOM
            else -> Anchor.NONE
        }
    }

    /**
     * Builds a candidate rect in mTempRect by moving only the sides tied to the anchor to the
     * touch point. Each axis is then accepted on its own only if its size stays at least
     * mCropRectMinSize. Example: with a minimum of 300 px, left 100 and right 500, dragging LEFT
     * to 250 gives a width of 250. That axis is rejected and left stays 100. Dragging past the
     * opposite side gives a negative width, which is also rejected, so the rect cannot flip.
     */
    private fun updateCropViewRect(touchX: Float, touchY: Float) {
        // Seeding from mCropRect makes the NONE branch a no-op candidate.
        mTempRect.set(mCropRect)
        when (mCurrentTouchAnchor) {
            OverlayView.Anchor.LEFT_TOP -> mTempRect.set(touchX, touchY, mCropRect.right, mCropRect.bottom)
            OverlayView.Anchor.RIGHT_TOP -> mTempRect.set(mCropRect.left, touchY, touchX, mCropRect.bottom)
            OverlayView.Anchor.RIGHT_BOTTOM -> mTempRect.set(mCropRect.left, mCropRect.top, touchX, touchY)
            OverlayView.Anchor.LEFT_BOTTOM -> mTempRect.set(touchX, mCropRect.top, mCropRect.right, touchY)

            OverlayView.Anchor.LEFT -> mTempRect.set(touchX, mCropRect.top, mCropRect.right, mCropRect.bottom)
            OverlayView.Anchor.TOP -> mTempRect.set(mCropRect.left, touchY, mCropRect.right, mCropRect.bottom)
            OverlayView.Anchor.RIGHT -> mTempRect.set(mCropRect.left, mCropRect.top, touchX, mCropRect.bottom)
            OverlayView.Anchor.BOTTOM -> mTempRect.set(mCropRect.left, mCropRect.top, mCropRect.right, touchY)

            else -> {
            }
        }

        val changeHorizontal = mTempRect.width() >= mCropRectMinSize
        val changeVertical = mTempRect.height() >= mCropRectMinSize
        mCropRect.set(
                if (changeHorizontal) mTempRect.left else mCropRect.left,
                if (changeVertical) mTempRect.top else mCropRect.top,
                if (changeHorizontal) mTempRect.right else mCropRect.right,
                if (changeVertical) mTempRect.bottom else mCropRect.bottom
        )

        // Called on every move, even when both axes were rejected.
        mCallback?.onCropRectUpdated(mCropRect)

        updateHelperRect()

        // Redraw only if at least one axis actually changed.
        if (changeHorizontal || changeVertical) {
            postInvalidate()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Later size changes only update the content size; mCropRect keeps its coordinates until
        // setTargetAspectRatio runs again.
        if (changed) {
            mThisWidth = width - paddingLeft - paddingRight
            mThisHeight = height - paddingTop - paddingBottom

            if (mShouldSetupCropBounds) {
                // Cleared before the call. mThisWidth is now set, so the call computes bounds
                // instead of deferring again.
                mShouldSetupCropBounds = false
                setTargetAspectRatio(mTargetAspectRatio)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Dim first so the frame is drawn on top of the dimmed area.
        drawDimmedLayer(canvas)
        drawCropRect(canvas)
    }

    /**
     * Fits the widest rect of the target ratio and centres it on the other axis. Example with
     * content 1000x800: ratio 1 gives height 1000 > 800, so width is 800 and halfDiffX is 100,
     * giving x 100..900 plus padding at full height. Ratio 2 gives height 500, so halfDiffY is
     * 150, giving y 150..650 plus padding at full width.
     */
    private fun setCropBounds() {
        val height = mThisWidth / mTargetAspectRatio
        if (height > mThisHeight) {
            val width = mThisHeight * mTargetAspectRatio
            val halfDiffX = (mThisWidth - width) / 2

            mCropRect.set(
                    paddingLeft + halfDiffX, paddingTop.toFloat(),
                    paddingLeft + width + halfDiffX, paddingTop + mThisHeight.toFloat()
            )
        } else {
            val halfDiffY = (mThisHeight - height) / 2
            mCropRect.set(
                    paddingLeft.toFloat(), paddingTop + halfDiffY,
                    paddingLeft + mThisWidth.toFloat(), paddingTop + height + halfDiffY
            )
        }

        mCallback?.onCropRectUpdated(mCropRect)
        updateHelperRect()
    }

    /**
     * Dims the background image
     */
    private fun drawDimmedLayer(canvas: Canvas) {
        canvas.save()
        // Excluding the crop rect makes drawColor fill only the surrounding area. save and restore
        // keep that clip from affecting drawCropRect.
        canvas.clipRect(mCropRect, Region.Op.DIFFERENCE)
        canvas.drawColor(ResourceUtil.getColor(R.color.camera_dimmed))
        canvas.restore()
    }

    /**
     * Draw crop area as a rectangle with lines and corners
     */
    private fun drawCropRect(canvas: Canvas) {
        canvas.drawRect(mCropRect, mCropFramePaint)

        // The two DIFFERENCE clips remove the middle horizontal band and the middle vertical band
        // around the frame. Only squares of mTouchOffset around each corner remain, so the thick
        // stroke shows as L-shaped corner marks.
        canvas.save()
        mTempRect.set(mCropRect)
        mTempRect.inset(mTouchOffset.toFloat(), -mTouchOffset.toFloat())
        canvas.clipRect(mTempRect, Region.Op.DIFFERENCE)
        mTempRect.set(mCropRect)
        mTempRect.inset(-mTouchOffset.toFloat(), mTouchOffset.toFloat())
        canvas.clipRect(mTempRect, Region.Op.DIFFERENCE)

        canvas.drawRect(mCropRect, mCropFrameCornersPaint)

        canvas.restore()
    }

    /**
     * Updates coordinates of the crop area anchors.
     */
    private fun updateHelperRect() {
        // Corner areas are squares of 2*length centred on each corner. Edge areas are 2*length
        // thick and span between the corner areas, with a 10 px gap. Example with length 60, left
        // 100, top 100 and bottom 700: the left edge area covers x 40..160 and y 170..630.
        val length = mCropRectCornerTouchAreaLineLength
        mLeftTop.set(mCropRect.left - length, mCropRect.top - length, mCropRect.left + length, mCropRect.top + length)
        mRightTop.set(mCropRect.right - length, mCropRect.top - length, mCropRect.right + length, mCropRect.top + length)
        mRightBottom.set(mCropRect.right - length, mCropRect.bottom - length, mCropRect.right + length, mCropRect.bottom + length)
        mLeftBottom.set(mCropRect.left - length, mCropRect.bottom - length, mCropRect.left + length, mCropRect.bottom + length)

        mLeftEdge.set(mLeftTop.left, mLeftTop.bottom + 10f, mLeftBottom.right, mLeftBottom.top - 10f)
        mTopEdge.set(mLeftTop.right + 10f, mLeftTop.top, mRightTop.left - 10f, mRightTop.bottom)
        mRightEdge.set(mRightTop.left, mRightTop.bottom + 10f, mRightBottom.right, mRightBottom.top - 10f)
        mBottomEdge.set(mLeftBottom.right + 10f, mLeftBottom.top, mRightBottom.left + 10f, mRightBottom.bottom)
    }

    /**
     * Which part of the frame the current drag grabbed; NONE means no drag is active.
     */
    enum class Anchor {
        LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM,
        LEFT, TOP, RIGHT, BOTTOM,
        NONE
    }

}
