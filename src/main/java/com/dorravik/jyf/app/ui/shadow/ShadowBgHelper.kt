/*
 * Paints a white rounded rectangle with a drop shadow onto a canvas. setSize must run before draw,
 * because the drawing rect starts empty. Constructor values that are not passed in come from
 * companion defaults, which are computed once from the app context and resources.
 */
package com.dorravik.jyf.app.ui.shadow

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

class ShadowBgHelper(
        dx: Float = defaultDx,
        dy: Float = defaultDy,
        shadowRadius: Float = defaultShadowRadius,
        private val cornerRadius: Float = defaultCornerRadius) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        setShadowLayer(shadowRadius, dx, dy,
                defaultShadowColor)
    }
    /**
     * Spans from (0,0) to the last size passed to setSize. The shadow is offset from it by dx and
     * dy.
     */
    private val rectF = RectF() // 绘制位置
    private var width = 0
    private var height = 0

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        rectF.apply {
            left = 0f
            top = 0f
            right = width.toFloat()
            bottom = height.toFloat()
        }
    }

    fun draw(canvas: Canvas) {
        canvas.apply {
            // The same radius is used on both axes, so the corners are circular arcs.
            drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
        }
    }

    companion object {
        // 阴影属性
        private val defaultShadowColor = ResourceUtil.getColor(R.color.sjj_gray_17)
        /**
         * Evaluated when the companion first loads, so Foundation's app context must already be
         * available. Each value is a dp amount converted to pixels.
         */
        private val defaultDx = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 4f)
        private val defaultDy = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 9f)
        private val defaultShadowRadius = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 9f)
        private val defaultCornerRadius = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 12f)
    }
}
