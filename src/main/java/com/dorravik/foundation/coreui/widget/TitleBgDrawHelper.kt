/*
 * Paints an optional bitmap onto a host view's canvas whenever the host calls draw, with a cover
 * color over it and a status-bar color strip on top. The setters store state and invalidate the
 * view. setDrawEnable must be turned on before the bitmap is drawn, and it also switches the
 * view's willNotDraw flag so the view's draw pass runs. The bitmap's destination rect is sized by
 * setDraw and shifted by setDrawTranslationY.
 */
package com.dorravik.foundation.coreui.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import unnamed.orEmpty

class TitleBgDrawHelper(private val view: View) : ITitleBgDrawer {
    private var drawBitmap: Bitmap? = null
    private var coverColor: Int? = null
    private var statusBarColor: Int? = null
    private var enabled = false

    private var statusRectDst: Rect? = null

    private val coverPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Destination for both the bitmap and its cover. setDraw sizes it to the bitmap at the origin
     * and setDrawTranslationY moves it vertically, so the cover always covers exactly the bitmap's
     * area.
     */
    private val rectDst = Rect()
    private val emptyDst = Rect()

    private var drawTranslationY = 0f

    override fun setDraw(bitmap: Bitmap?) {
        drawBitmap = bitmap
        rectDst.apply {
            left = 0
            top = 0
            right = bitmap?.width.orEmpty()
            bottom = bitmap?.height.orEmpty()
        }
        // Redraws only when drawing is enabled. When it is disabled, the new bitmap appears once
        // setDrawEnable(true) invalidates the view.
        if (enabled) {
            view.invalidate()
        }
    }

    override fun setDrawEnable(enabled: Boolean) {
        // A call with the current state returns early, so willNotDraw is not changed and no redraw
        // is requested.
        if (this.enabled == enabled) {
            return
        }
        this.enabled = enabled
        view.setWillNotDraw(!this.enabled)
        view.invalidate()
    }

    fun setDrawCoverColor(color: Int?) {
        this.coverColor = color
        view.invalidate()
    }

    override fun setStatusBarBgColor(color: Int?) {
        statusBarColor = color
        // The status bar rect is built only once, on the first call, from the screen width and
        // status bar height, and is reused afterwards. draw relies on it being set whenever
        // statusBarColor is non-null.
        if (statusRectDst == null) {
            statusRectDst = Rect().apply {
                left = 0
                top = 0
                right = DisplayUtil.getScreenWidth(Foundation.getAppContext())
                bottom = DisplayUtil.getStatusBarHeight(Foundation.getAppContext())
            }
        }
        view.invalidate()
    }

    override fun setDrawTranslationY(translationY: Float) {
        // Ignored when there is no bitmap, because the rect's height comes from the bitmap.
        // Example: translationY 12.7 with a 100 px tall bitmap gives top 12 and bottom 112, since
        // toInt truncates toward zero.
        if (drawBitmap != null) {
            drawTranslationY = translationY
            rectDst.apply {
                top = drawTranslationY.toInt()
                bottom = top + drawBitmap!!.height
            }
            view.invalidate()
        }
    }

    fun draw(canvas: Canvas) {
        val b = drawBitmap
        if (enabled && b != null) {
            //绘制bitmap
            canvas.drawBitmap(b, null, rectDst, bitmapPaint)
            //绘制背景
            coverColor?.let {
                coverPaint.color = it
                canvas.drawRect(rectDst, coverPaint)
            }
        } else {
            coverColor?.let {
                coverPaint.color = it
                canvas.drawRect(emptyDst, coverPaint)
            }
        }
        //绘制状态栏背景
        statusBarColor?.let {
            coverPaint.color = it
            canvas.drawRect(statusRectDst, coverPaint)
        }
    }

    companion object {
        private val DEFAULT_COVER_COLOR = Color.parseColor("#88000000")
    }
}
