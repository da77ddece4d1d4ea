/*
 * Draws a recording-progress ring with a white inner disc and a check mark, and decides whether
 * touches reach the normal click handling. Size changes compute the center, radius, arc bounds and
 * check-mark path, which onDraw then uses. Callers drive it through setPercent: it sets the arc
 * sweep and, once the elapsed seconds reach 5, colors the mark and lets touches through.
 */
package com.dorravik.camera.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.dorravik.camera.gxmcamera.R
import com.dorravik.foundation.coreutil.os.ResourceUtil

class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    /**
     * Ring stroke width in pixels, also used to inset the radius and arc bounds so the stroke is
     * not clipped at the view edge.
     */
    private val mRingWidth = spToPx(6f)
    private val mBgPaint: Paint
    private val mProgressPaint: Paint
    private val mCirclePaint: Paint
    private val mMarkPaint: Paint
    private val mRect = RectF()
    private val mMarkPath = Path()
    private var mRingColor: Int = 0
    private var mRadius: Float = 0f
    private var mCenterX: Float = 0f
    private var mCenterY: Float = 0f
    private var mSweepAngle: Float = 0f
    /**
     * Until setPercent reports at least 5 seconds, this stays false and onTouchEvent swallows
     * every event.
     */
    private var mEnableStopRecord: Boolean = false

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView)
        mRingColor = array.getColor(R.styleable.CircleProgressView_ring_color,
                ResourceUtil.getColor(R.color.camera_color_primary))
        array.recycle()

        mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ResourceUtil.getColor(R.color.camera_progress_bg)
            style = Paint.Style.STROKE
            strokeWidth = spToPx(6f)
        }

        mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = mRingColor
            style = Paint.Style.STROKE
            strokeWidth = spToPx(6f)
            strokeCap = Paint.Cap.ROUND
        }

        mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }

        mMarkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GRAY
            style = Paint.Style.STROKE
            strokeWidth = spToPx(3f)
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

    }

    /**
     * Returning true without calling super consumes the event, so click listeners never fire while
     * stopping is disabled.
     */
    override fun onTouchEvent(event: MotionEvent?) =
            if (mEnableStopRecord) {
                super.onTouchEvent(event)
            } else {
                true
            }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half the stroke lies outside the radius, so it is subtracted; for a 200x200 px view with
        // an 18 px stroke the radius is 100 - 9 = 91.
        mRadius = Math.min(w, h) / 2f - mRingWidth / 2
        mCenterX = w / 2f
        mCenterY = h / 2f
        mRect.set(mRingWidth / 2, mRingWidth / 2, w - mRingWidth / 2, h - mRingWidth / 2)
        // Must run after the radius and center are set, because the check-mark points are computed
        // from them.
        initMarkPath()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //绘制背景圆圈
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mBgPaint)
        //绘制内部白圆圈
        canvas.drawCircle(mCenterX, mCenterY, mRadius * 0.58f, mCirclePaint)
        canvas.drawPath(mMarkPath, mMarkPaint)

        canvas.save()
        //让弧线从顶部开始绘制。
        canvas.rotate(-90f, mCenterX, mCenterY)
        // After the -90° rotation, angle 0 points to the top, so a percent of 0.5 gives a 180°
        // sweep ending at the bottom.
        canvas.drawArc(mRect, 0f, mSweepAngle, false, mProgressPaint)
        canvas.restore()
    }

    //构建内部白圆圈中的对勾路径
    private fun initMarkPath() {
        // Same size as the white disc drawn in onDraw, so the mark stays inside it.
        val maxRadius = mRadius * 0.58f
        mMarkPath.apply {
            reset()
            val top = mCenterY + maxRadius * 0.20f
            moveTo(mCenterX - 0.2f * mCenterX, top - 0.12f * top)
            lineTo(mCenterX - 0.02f * mRadius, mCenterY + mRadius * 0.18f)
            lineTo(mCenterX + 0.28f * mCenterX, top - 0.2f * top)
        }
    }

    fun setPercent(percent: Float, seconds: Float) {
        // Values above 1 are ignored entirely, leaving the sweep, mark color and touch state
        // unchanged.
        if (percent <= 1f) {
            mSweepAngle = percent * 360f
            if (seconds >= 5) {
                mMarkPaint.color = ResourceUtil.getColor(R.color.camera_color_primary)
                mEnableStopRecord = true
            } else {
                mMarkPaint.color = Color.GRAY
                mEnableStopRecord = false
            }
            // Requests a redraw so the new sweep and mark color appear.
            invalidate()
        }
    }

    private fun spToPx(sp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

    companion object
}
