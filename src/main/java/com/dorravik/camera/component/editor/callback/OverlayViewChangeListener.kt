package com.dorravik.camera.component.editor.callback

import android.graphics.RectF

/**
 * OverlayView passes its own mCropRect, which it keeps mutating, so copy it to keep a snapshot.
 */
interface OverlayViewChangeListener {

    /**
     * @param cropRect - new crop rectangle points [left,top,right,bottom]
     */
    fun onCropRectUpdated(cropRect: RectF)

}
