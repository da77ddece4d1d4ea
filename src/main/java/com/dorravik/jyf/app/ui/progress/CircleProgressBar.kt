/*
 * Draws a circular arc whose sweep grows with the current progress. Colour, stroke width, cap
 * style and the maximum value are read from XML attributes once in init, with defaults when none
 * are given. The measure and size callbacks record the view's dimensions, and onDraw does nothing
 * until both are known. Callers push values through updateProgress, which clamps them and
 * schedules a redraw.
 */
package com.dorravik.jyf.app.ui.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

class CircleProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressColor: Int
    private val maxProgress: Float
    private val progressWidth: Float
    private val progressType: Int
    /**
     * The oval and path are reused on every draw so that onDraw allocates nothing.
     */
    private val oval = RectF()
    private val path = Path()

    /**
     * Stays null until the first measure or size change; onDraw returns early while either is
     * null.
     */
    private var viewHeight: Float? = null
    private var viewWidth:  Float? = null

    /**
     * updateProgress keeps this within 0..maxProgress.
     */
    private var progress = 0f

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar)
            progressColor = typedArray.getColor(R.styleable.CircleProgressBar_progress_color, ResourceUtil.getColor(R.color.white))
            progressWidth = typedArray.getDimension(R.styleable.CircleProgressBar_progress_width,
                DisplayUtil.dpToOriginalPx(context = context, dp = 5f))
            // Expected to be LINE or ROUND; only ROUND changes the paint.
            progressType = typedArray.getInteger(R.styleable.CircleProgressBar_progress_type, LINE)
            maxProgress = typedArray.getFloat(R.styleable.CircleProgressBar_max_progress, 100f)
            typedArray.recycle()
        } else {
            progressWidth = DisplayUtil.dpToOriginalPx(context = context, dp = 5f)
            progressColor = ResourceUtil.getColor(R.color.white)
            progressType = LINE
            maxProgress = 100f
        }

        paint.apply {
            color = progressColor
            style = Paint.Style.STROKE
            strokeWidth = progressWidth
            // ROUND gives the arc rounded ends; any other value keeps the paint's default cap.
            if (progressType == ROUND) {
                strokeCap = Paint.Cap.ROUND
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Takes the spec size whatever the measure mode; onSizeChanged later overwrites it with
        // the final size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        val viewWidth = this.viewWidth ?: return
        val viewHeight = this.viewHeight ?: return
        path.reset()
        // Rotating by -90 degrees moves arc angle 0 from three o'clock to twelve o'clock, so the
        // sweep starts at the top and runs clockwise.
        canvas.rotate(-90f, viewWidth / 2, viewHeight / 2)
        // The oval is a square centred on the shorter side and inset by the stroke width. For
        // 200x100 with width 5, margin is 50 and the oval is (55,5,145,95), a 90x90 square.
        if (viewWidth > viewHeight) {
            val margin = (viewWidth - viewHeight) / 2
            oval.set(margin + progressWidth, progressWidth,
                viewWidth - margin - progressWidth, viewHeight - progressWidth)
            // Sweep is a fraction of 360; progress 25 with max 100 draws 90 degrees.
            path.addArc(oval, 0f, progress / maxProgress * 360)
            canvas.drawPath(path, paint)
        } else {
            val margin = (viewHeight - viewWidth) / 2
            oval.set(
                progressWidth, margin + progressWidth,
                viewWidth - progressWidth, viewHeight - margin - progressWidth
            )
            path.addArc(oval, 0f, progress / maxProgress * 360)
            canvas.drawPath(path, paint)
        }
    }

    fun reset() {
        progress = 0f
    }

    fun updateProgress(value: Float) {
        progress = when {
            value < 0 -> 0f
            value > maxProgress -> maxProgress
            else -> value
        }
        // postInvalidate queues the redraw, so this can be called off the UI thread.
        postInvalidate()
    }

}

/**
 * Integer values for the progress_type attribute.
 */
const val LINE = 0
const val ROUND = 1
