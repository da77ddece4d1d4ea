/*
 * Draws a selectable label in two styles. When not chosen, it fills a rounded grey rectangle and
 * lets TextView draw the text normally. When chosen, it outlines the rectangle with a horizontal
 * gradient and paints the text itself with a gradient shader. setIsChoose flips the state and
 * invalidates, onSizeChanged rebuilds the size-dependent gradient and rectangles, and onDraw reads
 * both.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

class IndexTypeChooseTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var isChoose = false

    private var bgGradient: LinearGradient? = null
    private val textBound = Rect()
    private var bgBound = RectF()
    /**
     * Inset by one pixel on each side so the outline stroke, which straddles the rectangle edge,
     * is not clipped by the view bounds.
     */
    private var bgBoundChoose = RectF()
    private val bgPaint = Paint()


    fun setIsChoose(isChoose: Boolean) {
        this.isChoose = isChoose
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        bgGradient = LinearGradient(0f, 0f, w.toFloat(), 0f, intArrayOf(START_COLOR, END_COLOR), null, Shader.TileMode.CLAMP)
        bgBound = RectF(0f, 0f, w.toFloat(), h.toFloat())
        bgBoundChoose = RectF(1f, 1f, w.toFloat() - 1f, h.toFloat() - 1f)
    }



    override fun onDraw(canvas: Canvas) {
        if (isChoose) {
            bgPaint.style = Paint.Style.STROKE
            bgPaint.shader = bgGradient
            canvas.drawRoundRect(bgBoundChoose, BG_RADIUS, BG_RADIUS, bgPaint)
            // In the chosen state super.onDraw is never called, so the text is measured and drawn
            // here instead, with a gradient spanning only the text's own width.
            val text = text.toString()
            paint.getTextBounds(text,0,text.length, textBound)
            val shader = LinearGradient(0f,0f,textBound.width().toFloat(),0f,intArrayOf(START_COLOR, END_COLOR), null, Shader.TileMode.CLAMP)
            paint.shader = shader
            // Centers the text by half widths and puts the baseline half the text height below the
            // middle; a 100x40 view with 40x20 text bounds draws at x=30, y=30.
            canvas.drawText(text,measuredWidth/2f - textBound.width()/2f,measuredHeight/2f+textBound.height()/2f,paint)
        } else {
            bgPaint.style = Paint.Style.FILL
            bgPaint.shader = null
            bgPaint.color = UN_CHOOSE_COLOR
            canvas.drawRoundRect(bgBound, BG_RADIUS, BG_RADIUS, bgPaint)
            // Clears any gradient that the chosen state left on the TextView paint before super
            // draws the text in its normal color.
            paint.shader = null
            super.onDraw(canvas)
        }
    }

    companion object {
        /**
         * Resolved once when the class loads; the !! throws if ResourceUtil returns null.
         */
        val START_COLOR = ResourceUtil.getColor(R.color.mc1)!!
        val END_COLOR = ResourceUtil.getColor(R.color.mc1)!!
        val UN_CHOOSE_COLOR = ResourceUtil.getColor(R.color.gray14_xk)!!
        val BG_RADIUS = DisplayUtil.dpToPx(Foundation.getAppContext(), 2f).toFloat()
    }
}
