package com.dorravik.foundation.coreui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout that draws a title background (picture, status-bar band) behind its children
 * through [TitleBgDrawHelper].
 */
class TitleBgDrawLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), ITitleBgDrawer {

    /**
     * All drawing state lives in the helper; this layout only forwards to it.
     */
    private val helper = TitleBgDrawHelper(this)

    override fun setDraw(bitmap: Bitmap?) = helper.setDraw(bitmap)

    override fun setDrawEnable(enabled: Boolean) = helper.setDrawEnable(enabled)

    override fun setStatusBarBgColor(color: Int?) = helper.setStatusBarBgColor(color)

    override fun setDrawTranslationY(translationY: Float) = helper.setDrawTranslationY(translationY)

    /**
     * dispatchDraw rather than onDraw, since a FrameLayout without a background of its own skips
     * onDraw.
     */
    override fun dispatchDraw(canvas: Canvas) {
        // Drawn before the children, so the background sits behind them.
        helper.draw(canvas)
        super.dispatchDraw(canvas)
    }
}
