package com.dorravik.foundation.coreui.widget

import android.graphics.Bitmap

/**
 * A view that draws a title background picture behind its content (see [TitleBgDrawHelper]).
 */
interface ITitleBgDrawer {
    fun setDraw(bitmap: Bitmap?)

    fun setDrawEnable(enabled: Boolean)

    fun setStatusBarBgColor(color: Int?)

    fun setDrawTranslationY(translationY: Float)
}
