/*
 * Draws a countdown that either runs to an absolute epoch-millisecond instant or counts down a
 * remaining duration. setTargetTime stores the target and a finish callback, then starts an Rx
 * interval that ticks once a second on the main thread; each tick invalidates and requests layout.
 * onMeasure and onDraw each recompute the same remaining difference and choose one of three
 * layouts: a finished text, hour/minute/second blocks for under 24 hours, or a day count with a
 * label. Attaching to a window restarts the ticker and detaching disposes it; the callback is
 * cleared before it runs, so each one set is invoked at most once.
 */
package com.dorravik.foundation.coreui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import com.dorravik.foundation.R
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.safeDispose
import com.dorravik.foundation.coreutil.rx.toDays
import com.dorravik.foundation.coreutil.rx.toGetHMSArray
import com.dorravik.foundation.coreutil.rx.toGetMSArray
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * @Description :倒计时页面
 */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * textPaint is shared and changed by every draw helper (color, alignment, size), so each
     * helper sets the values it needs before drawing.
     */
    private var blockPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused for every block so drawing allocates no rectangles.
     */
    private val blockRect = RectF()

    private var blockDimen: Float = 0.toFloat()
    private var blockRadius: Float = 0.toFloat()
    private var divideDimen: Float = 0.toFloat()
    private var colonRadius: Float = 0.toFloat()

    private var bgColor: Int = 0
    private var textColor: Int = 0
    private var outerTextColor: Int = 0
    private var dayTextColor: Int = 0
    /**
     * Holds an absolute epoch time in milliseconds when isRemainTime is false, otherwise the
     * remaining milliseconds, which each tick reduces.
     */
    private var targetTime: Long = 0
    private var showHasDown: Boolean = false
    private var hideHour: Boolean = false
    private var isRemainTime: Boolean = false
    private var isBold: Boolean = false

    private var countDisposable: Disposable? = null

    private var countDownCallBack: (() -> Unit)? = null


    private var textSize: Float = 0.toFloat()

    companion object {
        private val DEFAULT_SHOW_HAD_DOWN = false
        //是否需要隐藏时
        private val DEFAULT_HIDE_HOUR = false
        private val DEFAULT_IS_BOLD = false
        // These defaults are evaluated once, when the class is first used, from the application
        // context's density.
        private val DEFAULT_BLOCK_DIMEN = DisplayUtil.dpToPx(Foundation.getAppContext(), 16f).toFloat()
        private val DEFAULT_BLOCK_RADIUS = DisplayUtil.dpToPx(Foundation.getAppContext(), 2f).toFloat()
        private val DEFAULT_DIVIDE_DIMEN = DisplayUtil.dpToPx(Foundation.getAppContext(), 3f).toFloat()
        private val DEFAULT_COLON_RADIUS = DisplayUtil.dpToPx(Foundation.getAppContext(), 1f).toFloat()
        private val DEFAULT_BG_COLOR = Color.parseColor("#393939")
        private val DEFAULT_OUTER_TX_COLOR = DEFAULT_BG_COLOR
        private val DEFAULT_TX_COLOR = Color.WHITE
        private val DEFAULT_TX_SIZE = DisplayUtil.dpToPx(Foundation.getAppContext(), 12f).toFloat()
        private val DEFAULT_DAY_TX_COLOR = Color.parseColor("#393939")
    }

    init {
        // Each attribute falls back to its companion default when it is not set in XML.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownView)
        blockDimen = typedArray.getDimension(R.styleable.CountDownView_cd_block_dimen, DEFAULT_BLOCK_DIMEN)
        blockRadius = typedArray.getDimension(R.styleable.CountDownView_cd_block_radius, DEFAULT_BLOCK_RADIUS)
        divideDimen = typedArray.getDimension(R.styleable.CountDownView_cd_divide_dimen, DEFAULT_DIVIDE_DIMEN)
        colonRadius = typedArray.getDimension(R.styleable.CountDownView_cd_colon_radius, DEFAULT_COLON_RADIUS)
        bgColor = typedArray.getColor(R.styleable.CountDownView_cd_bg_color, DEFAULT_BG_COLOR)
        outerTextColor = typedArray.getColor(R.styleable.CountDownView_cd_outer_tx_color, DEFAULT_OUTER_TX_COLOR)
        textColor = typedArray.getColor(R.styleable.CountDownView_cd_tx_color, DEFAULT_TX_COLOR)
        textSize = typedArray.getDimension(R.styleable.CountDownView_cd_tx_size, DEFAULT_TX_SIZE)
        dayTextColor = typedArray.getColor(R.styleable.CountDownView_cd_day_tx_color, DEFAULT_DAY_TX_COLOR)
        showHasDown = typedArray.getBoolean(R.styleable.CountDownView_cd_show_has_down, DEFAULT_SHOW_HAD_DOWN)
        hideHour = typedArray.getBoolean(R.styleable.CountDownView_cd_hide_hour, DEFAULT_HIDE_HOUR)
        isBold = typedArray.getBoolean(R.styleable.CountDownView_cd_is_bold, DEFAULT_IS_BOLD)

        typedArray.recycle()

        blockPaint.color = bgColor
        textPaint.color = textColor
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.CENTER
        if (isBold)
            textPaint.typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * 设置倒计时时间 时间单位为毫秒
     */
    fun setTargetTime(targetTime: Long, finishCallBack: () -> Unit, remainTime: Boolean = false) {
        // In remaining mode the argument is taken as seconds and turned into milliseconds, e.g. 90
        // becomes 90000; otherwise it is used as an absolute millisecond instant.
        this.targetTime = if (remainTime) targetTime * 1000 else targetTime
        this.countDownCallBack = finishCallBack
        this.isRemainTime = remainTime
        this.invalidate()
        // A layout request is needed because the measured width depends on which of the three
        // layouts the new difference selects.
        requestLayout()
        startCountDown()
    }

    fun setOuterColor(outerColor: Int) {
        outerTextColor = outerColor
        invalidate()
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
        invalidate()
    }

    fun setBgColor(bgColor: Int) {
        this.bgColor = bgColor
        invalidate()
    }

    /**
     * 获取按剩余时间单位为秒,精确到秒
     *
     * @return seconds
     */
    fun getRemainTime(): Int {
        // Integer division truncates toward zero; in absolute mode the value turns negative once
        // the target has passed.
        return if (isRemainTime) {
            (targetTime / 1000).toInt()
        } else {
            ((targetTime - System.currentTimeMillis()) / 1000).toInt()
        }
    }

    /**
     * 当倒计时结束后是否需要显示 已结束文案
     */
    fun showHasDown(isShow: Boolean) {
        // Only stores the flag without invalidating, so it shows at the next measure and draw.
        showHasDown = isShow
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In absolute mode this resumes against the wall clock; in remaining mode time spent
        // detached is not counted, because targetTime only drops on ticks.
        startCountDown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCountDown()
    }

    private fun startCountDown() {
        // Disposes any earlier ticker so repeated setTargetTime or attach calls never leave two
        // running.
        safeDispose(countDisposable)
        val diff: Long = if (isRemainTime) {
            targetTime
        } else {
            targetTime - System.currentTimeMillis()
        }
        //时间太小，设置有问题，直接回调一下，完成任务
        if (diff <= 0) {
            // The callback is read, the field cleared, then the captured value invoked, so it
            // cannot fire twice; with no target set, absolute mode gives a negative difference and
            // nothing happens if no callback is stored.
            countDownCallBack.also { countDownCallBack = null }?.invoke()
            return
        }

        // 每秒刷新一次，结束时停止并回调
        countDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isRemainTime) {
                        this.targetTime -= 1000
                    }

                    val diff: Long = if (isRemainTime) {
                        this.targetTime
                    } else {
                        this.targetTime - System.currentTimeMillis()
                    }
                    // The end check is strict, so from 3000 ms remaining the ticks show 2000, 1000
                    // and 0, and the callback fires on the tick that reaches -1000.
                    if (diff < 0) {
                        stopCountDown()
                        countDownCallBack.also { countDownCallBack = null }?.invoke()
                    }

                    invalidate()
                    requestLayout()
                }, {
                    // Errors are only logged, and the subscription ends.
                    L.d(it.toString())
                })
    }

    private fun stopCountDown() {
        safeDispose(countDisposable)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming specs are ignored; every branch forces an EXACTLY size whose height is
        // blockDimen.
        val curTime = System.currentTimeMillis()
        val diff: Long = if (isRemainTime) {
            targetTime
        } else {
            targetTime - curTime
        }

        // Restores the full size, because drawDay may have shrunk it for long day counts.
        textPaint.textSize = textSize

        val widthSpec: Int
        val heightSpec: Int
        if (diff < 0) {
            //已完成
            if (showHasDown) {
                val textWidth = textPaint.measureText(ResourceUtil.getString(R.string.has_finished))
                widthSpec = MeasureSpec.makeMeasureSpec(textWidth.toInt(), EXACTLY)
                heightSpec = MeasureSpec.makeMeasureSpec(blockDimen.toInt(), EXACTLY)
            } else {
                //需要显示 时分秒
                val width = blockDimen * 3 + divideDimen * 4 + colonRadius * 4 + 1
                widthSpec = MeasureSpec.makeMeasureSpec(width.toInt(), EXACTLY)
                heightSpec = MeasureSpec.makeMeasureSpec(blockDimen.toInt(), EXACTLY)
            }
        } else if (diff < 24.toLong() * 60 * 60 * 1000) {
            //需要显示 时分秒
            val width = blockDimen * 3 + divideDimen * 4 + colonRadius * 4 + 1
            widthSpec = MeasureSpec.makeMeasureSpec(width.toInt(), EXACTLY)
            heightSpec = MeasureSpec.makeMeasureSpec(blockDimen.toInt(), EXACTLY)
        } else {
            //显示时间  天
            val textWidth = textPaint.measureText("天")
            // One block, half a gap, then the label measured at full text size, matching where
            // drawDay places it.
            widthSpec = MeasureSpec.makeMeasureSpec((blockDimen + divideDimen / 2 + textWidth).toInt(), EXACTLY)
            heightSpec = MeasureSpec.makeMeasureSpec(blockDimen.toInt(), EXACTLY)
        }

        super.onMeasure(widthSpec, heightSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val curTime = System.currentTimeMillis()
        val diff: Long = if (isRemainTime) {
            targetTime
        } else {
            targetTime - curTime
        }

        if (diff < 0) {
            //已完成
            if (showHasDown) {
                drawHasDown(canvas)
            } else {
                //需要显示 时分秒
                drawHMS(canvas, 0)
            }
        } else if (diff < 24.toLong() * 60 * 60 * 1000) {
            //需要显示 时分秒
            drawHMS(canvas, diff)
        } else {
            // In remaining mode curTime + diff makes an end instant so toDays gets the same two
            // arguments in both modes.
            val days = toDays(curTime + diff, curTime)
            //显示时间  天
            drawDay(canvas, days)
        }
    }

    /**
     * 绘制已结束文案，居左
     */
    private fun drawHasDown(canvas: Canvas) {
        val textToBeDrawn = ResourceUtil.getString(R.string.has_finished)
        textPaint.color = dayTextColor
        textPaint.textAlign = Paint.Align.LEFT
        val fm = textPaint.fontMetrics
        // Centers the text vertically: top is negative, so this puts the middle of the font box at
        // half the height.
        val baseLineY = (height - fm.bottom - fm.top) / 2
        canvas.drawText(textToBeDrawn, 0f, baseLineY, textPaint)
    }

    /**
     * 绘制 时分秒
     *
     * @param canvas  画布
     * @param diffMil 剩余时间 毫秒
     */
    private fun drawHMS(canvas: Canvas, diffMil: Long) {
        var startLeft = 0f
        val toGetHMSArray: Array<String>
        val startIndex: Int

        // With hideHour, drawing starts at index 1, so only the last two values and one colon are
        // drawn, beginning at the left edge.
        if (hideHour) {
            startIndex = 1
            toGetHMSArray = toGetMSArray(diffMil)
        } else {
            startIndex = 0
            toGetHMSArray = toGetHMSArray(diffMil)
        }
        textPaint.color = textColor
        textPaint.textAlign = Paint.Align.CENTER
        for (i in startIndex..2) {
            //绘制每个小时块区域
            drawBlock(canvas, startLeft)
            if (i != 2) {
                //先返回绘制start位置，然后计算冒号和下一个元素开始的位置
                //绘制冒号
                startLeft += (blockDimen + divideDimen)
                drawColon(canvas, startLeft)
                startLeft += colonRadius * 2 + divideDimen
            }
        }

        var textCenterX = blockDimen / 2
        for (i in startIndex..2) {
            drawTimeText(canvas, textCenterX, toGetHMSArray[i])
            // The step equals the block stride above (block + 2 gaps + colon width), so each text
            // stays centered on its block.
            textCenterX += (blockDimen + divideDimen * 2 + colonRadius * 2)
        }

    }

    private fun drawBlock(canvas: Canvas, startLeft: Float) {
        blockPaint.color = bgColor
        blockRect.left = startLeft
        blockRect.right = blockRect.left + blockDimen
        blockRect.top = 0f
        // Uses the full view height, which onMeasure sets to blockDimen.
        blockRect.bottom = height.toFloat()
        canvas.drawRoundRect(blockRect, blockRadius, blockRadius, blockPaint)
    }

    private fun drawColon(canvas: Canvas, startLeft: Float) {
        blockPaint.color = outerTextColor
        val cx = startLeft + colonRadius
        // The two dots sit at 0.37 and 0.63 of the height, placed evenly around the vertical
        // middle.
        val cy1 = height * 0.74f
        canvas.drawCircle(cx, cy1 / 2, colonRadius, blockPaint)
        val cy2 = height * 1.26f
        canvas.drawCircle(cx, cy2 / 2, colonRadius, blockPaint)
    }

    private fun drawTimeText(canvas: Canvas, centerX: Float, textToBeDrawn: String) {
        textPaint.color = textColor
        textPaint.textAlign = Paint.Align.CENTER
        val fm = textPaint.fontMetrics
        val baseLineY = (height - fm.bottom - fm.top) / 2
        canvas.drawText(textToBeDrawn, centerX, baseLineY, textPaint)

    }

    /**
     * 绘制剩余天数
     *
     * @param day 剩余天数
     */
    private fun drawDay(canvas: Canvas, day: Int) {
        //按位数调整字体大小
        val dayStr = day.toString()
        val length = dayStr.length
        if (length > 2) {
            // Three or more digits scale the text by 2/length, e.g. 120 days at 12 dp gives 8 dp,
            // so the number fits in one block.
            textPaint.textSize = textSize * (2.toFloat() / length)
        } else {
            textPaint.textSize = textSize
        }
        //绘制日数
        drawBlock(canvas, 0f)
        drawTimeText(canvas, blockDimen / 2, day.toString())
        //绘制天字
        textPaint.color = outerTextColor
        textPaint.textAlign = Paint.Align.LEFT
        // The label goes back to full size after the digits may have been shrunk.
        textPaint.textSize = textSize
        val fm = textPaint.fontMetrics
        // Centers on blockDimen rather than height; the two match because onMeasure forces the
        // height to blockDimen.
        val baseLineY = blockDimen / 2 - fm.top / 2 - fm.bottom / 2
        canvas.drawText("天", blockDimen + divideDimen / 2, baseLineY, textPaint)
    }
}
