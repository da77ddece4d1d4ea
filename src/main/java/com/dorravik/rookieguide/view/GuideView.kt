/*
 * Overlay view that steps through anchor views, drawing one step's guide image beside its anchor
 * at a time. setGuideData must be called before the first draw, because onDraw reads the list at
 * mStepIndex. Each click moves to the next step, redraws, and then reports the confirmed step to
 * the step callback.
 */
package com.dorravik.rookieguide.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dorravik.rookieguide.model.GuideDirection
import com.dorravik.rookieguide.model.GuideStepParams
import com.dorravik.rookieguide.util.DisplayUtils

/**
 * Description   流程引导视图
 */
class GuideView @JvmOverloads constructor(ctx:Context,attrs:AttributeSet?=null, defStyle:Int=0):View(ctx,attrs,defStyle){
    private val mPaint=Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Each pair holds an anchor view and its step parameters; a null parameter draws nothing but
     * still counts as a step.
     */
    private lateinit var mGuideData:List<Pair<View,GuideStepParams?>>
    /**
     * Stays at the last index once the final step is confirmed.
     */
    private var mStepIndex:Int=0
    private val mStepRectF = RectF()
    private var mStepCallBack:((step:GuideStepParams?,isLast:Boolean)->Unit)?=null
    private var mBaseWidth=0F
    private var mBaseHeight = 0F

    init {
        context.resources.displayMetrics.density.run {
            mBaseWidth = 360 * this
            mBaseHeight = 640 * this
        }
    }


    override fun onFinishInflate() {
        super.onFinishInflate()

        // Installed here, so clicks advance only when the view is inflated from a layout.
        setOnClickListener {
            doConfirm()
        }
    }

    fun setGuideData(guideData:List<Pair<View,GuideStepParams?>>){
        this.mGuideData =guideData
    }

    fun setStepCallBack(callback:(step:GuideStepParams?,isLast:Boolean)->Unit){
        this.mStepCallBack = callback
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Unset or empty data throws here.
        mGuideData[mStepIndex].let { (view,params)->
            drawStep(canvas,view,params)
        }
    }

    private fun drawStep(canvas: Canvas,anchorView: View,stepParams:GuideStepParams?){
        if(stepParams==null)
            return
        val location = intArrayOf(0, 0)
        anchorView.getLocationOnScreen(location)
        val bitmap=BitmapFactory.decodeResource(resources,stepParams.guideImgRes)
        // Example: anchor at screen x 100 with a translation of 30 px gives left 130; RIGHT
        // alignment with an 80 px bitmap moves left to 50, so the image ends at the offset point.
        var left = location[0] + DisplayUtils.dpToPx(anchorView.context, stepParams.translationX)
        var top = location[1] + DisplayUtils.dpToPx(anchorView.context, stepParams.translationY)
        if (stepParams.align == GuideDirection.RIGHT) {
            left -= bitmap.width
        }
        val right = left + bitmap.width
        // TOP alignment likewise lifts the image so its bottom edge sits on the offset point.
        if (stepParams.align == GuideDirection.TOP) {
            top -= bitmap.height
        }
        val bottom = top + bitmap.height
        mStepRectF.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

        canvas.drawBitmap(bitmap,null,mStepRectF,mPaint)
    }

    private fun doConfirm() {
        var isFinish = false
        val lastStepIndex = mStepIndex

        if (lastStepIndex == mGuideData.size - 1) {
            // 已经完成
            isFinish = true
        } else {
            // 进入下一步
            mStepIndex = lastStepIndex + 1
            invalidate()
        }
        // Passes lastStepIndex, so the callback gets the step just confirmed; isFinish is true
        // only on the last step, where nothing advances.
        mStepCallBack?.invoke(mGuideData[lastStepIndex].second,isFinish)
    }
}
