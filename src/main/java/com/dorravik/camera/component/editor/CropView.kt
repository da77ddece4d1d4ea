/*
 * Hosts a crop image view and an overlay frame, both inflated from a layout, and links them both
 * ways. Crop rectangle changes from the overlay go to the image view, and aspect ratio changes
 * from the image view go back to the overlay.
 */
package com.dorravik.camera.component.editor

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dorravik.camera.component.editor.callback.CropBoundsChangeListener
import com.dorravik.camera.component.editor.callback.OverlayViewChangeListener
import com.dorravik.camera.gxmcamera.R
import kotlinx.android.synthetic.main.camera_v_crop.view.*

/**
 * 封装图片裁剪以及裁剪框的View.
 * CropView
 */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    fun getCropImageView() = iv_crop

    fun getOverlayView() = view_overlay

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The child views exist only after this inflate, which attaches them to this layout. The
        // getters and the listener wiring below rely on it.
        LayoutInflater.from(context).inflate(R.layout.camera_v_crop, this, true)

        // Each crop rectangle the overlay reports is passed unchanged to the image view.
        view_overlay.setOverlayViewChangeListener(object: OverlayViewChangeListener{
            override fun onCropRectUpdated(cropRect: RectF) {
                iv_crop.setCropRect(cropRect);
            }
        })

        // Aspect ratio changes from the image view become the overlay's target ratio, closing the
        // loop with the listener above.
        iv_crop.setCropBoundsChangeListener(object: CropBoundsChangeListener{
            override fun onCropAspectRatioChanged(cropRatio: Float) {
                view_overlay.setTargetAspectRatio(cropRatio)
            }
        })
    }
}
