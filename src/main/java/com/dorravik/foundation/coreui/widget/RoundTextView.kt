/*
 * Text view that paints a pill-shaped background behind its text, rounded on the left end, the
 * right end or both. Color, shape mode, fill-or-stroke mode and stroke width come from XML
 * attributes in init and can be changed later through the setters, each of which invalidates the
 * view. onDraw picks the fill or stroke path and draws the background before the text, so the text
 * lands on top.
 */
package com.dorravik.foundation.coreui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dorravik.foundation.R
import com.dorravik.foundation.coreutil.os.DisplayUtil

/**
 * Describe: 圆角文字背景控件
 */
class RoundTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Shape values: LEFT (1) rounds only the left end, RIGHT (2) only the right end, and 0 rounds
     * both.
     */
    companion object {

        const val LEFT = 1
        const val RIGHT = 2
    }

    private val mPaint: Paint

    /**
     * Size cached by onSizeChanged for the fill path; the stroke path reads width and height
     * instead.
     */
    private var mWidth = 0f
    private var mHeight = 0f
    private var mMode = 0
    /**
     * 1 means an outline drawn with mBgStrokeWidth; any other value fills the shape.
     */
    private var mBgMode = 0
    private var mBgStrokeWidth = 0f


    fun setBgColor(color: Int) {
        mPaint.color = color
        this.invalidate()
    }

    fun setMode(mode: Int) {
        this.mMode = mode
        this.invalidate()
    }

    fun setBgMode(mode: Int) {
        this.mBgMode = mode
        this.invalidate()
    }

    fun setBgStrokeWidth(bgStrokeWidth: Float) {
        this.mBgStrokeWidth = bgStrokeWidth
        this.invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w.toFloat()
        mHeight = h.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        if (mBgMode != 1) {
            mPaint.style = Paint.Style.FILL
            drawFillText(canvas)
        } else {
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = mBgStrokeWidth
            drawStrokeText(canvas)
        }

        // Calling super last paints the text over the background already drawn.
        super.onDraw(canvas)
    }

    private fun drawStrokeText(canvas: Canvas) {
        // The radius is half of the height minus the stroke, e.g. height 40 and stroke 2 give
        // radius 19 and an inset of 1.
        val radius = (mHeight - mBgStrokeWidth) / 2
        val border = mBgStrokeWidth / 2
        when (mMode) {
            2 -> {
                canvas.drawLine(0f, 0f, width - radius, 0f, mPaint)

                val rectF = RectF()
                rectF.left = width - radius * 2
                rectF.right = width.toFloat()
                rectF.top = 0f
                rectF.bottom = height.toFloat()
                // Starting at -90 (top) and sweeping 180 degrees clockwise traces the right half
                // circle.
                canvas.drawArc(rectF, -90f, 180f, false, mPaint)

                canvas.drawLine(width - radius, height.toFloat(), 0f, height.toFloat(), mPaint)
                canvas.drawLine(0f, height.toFloat(), 0f, 0f, mPaint)
            }
            1 -> {
                val rectF = RectF()
                rectF.left = 0f
                rectF.right = radius * 2
                rectF.top = 0f
                rectF.bottom = height.toFloat()
                // -270 is the bottom, so the 180 degree sweep passes through the left side and
                // ends at the top.
                canvas.drawArc(rectF, -270f, 180f, false, mPaint)

                canvas.drawLine(radius, 0f, width.toFloat(), 0f, mPaint)
                canvas.drawLine(width.toFloat(), 0f, width.toFloat(), height.toFloat(), mPaint)
                canvas.drawLine(width.toFloat(), height.toFloat(), radius, height.toFloat(), mPaint)
            }
            0 -> {
                val rectCenter = RectF()
                // Insetting by half the stroke keeps the whole outline inside the view bounds.
                rectCenter.left = border
                rectCenter.right = width - border
                rectCenter.top = border
                rectCenter.bottom = height - border
                canvas.drawRoundRect(rectCenter, radius, radius, mPaint)
            }
        }
    }

    private fun drawFillText(canvas: Canvas) {
        // Each end is a half circle of radius mHeight / 2 joined by a rect, e.g. width 100, height
        // 40 and mode 0 give a rect from 20 to 80 and circles centered at x 20 and x 80.
        val radius = mHeight / 2
        when (mMode) {
            2 -> {
                canvas.drawRect(0f, 0f, mWidth - radius, mHeight, mPaint)
                canvas.drawCircle(mWidth - radius, radius, radius, mPaint)
            }
            1 -> {
                canvas.drawRect(radius, 0f, mWidth, mHeight, mPaint)
                canvas.drawCircle(radius, radius, radius, mPaint)
            }
            0 -> {
                canvas.drawRect(radius, 0f, mWidth - radius, mHeight, mPaint)
                canvas.drawCircle(radius, radius, radius, mPaint)
                canvas.drawCircle(mWidth - radius, radius, radius, mPaint)
            }
        }
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.RoundTextView)
        val bgColor = typedArray.getColor(R.styleable.RoundTextView_round_bg_color, Color.BLUE)
        mMode = typedArray.getInt(R.styleable.RoundTextView_round_mode, 0)
        mBgMode = typedArray.getInt(R.styleable.RoundTextView_round_bg_color_mode, 0)
        // The stroke width defaults to 1dp converted to pixels.
        mBgStrokeWidth = typedArray.getDimension(R.styleable.RoundTextView_round_bg_stroke_width, DisplayUtil.dpToPx(context, 1f).toFloat())
        typedArray.recycle()

        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.color = Color.BLUE
        mPaint.color = bgColor
    }
}
