package com.dorravik.jyf.app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows an image scaled to fill the view and centred; [croppedImage] is the part of the image
 * that the view's fixed frame shows, at the image's own resolution.
 */
class FixedCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    val croppedImage: Bitmap
        get() {
            // Expects a BitmapDrawable to be set.
            val source = (drawable as BitmapDrawable).bitmap
            // CENTER_CROP scales by the larger ratio, so one side fills the frame and the other
            // is cut evenly on both ends. For a 400x200 image in a 100x100 frame the crop is the
            // middle 200x200.
            val scale = maxOf(width.toFloat() / source.width, height.toFloat() / source.height)
            // minOf keeps rounding from reaching past the image.
            val cropWidth = minOf(source.width, (width / scale).toInt())
            val cropHeight = minOf(source.height, (height / scale).toInt())
            // Equal offsets on both sides: the 400x200 example starts at x 100, y 0.
            return Bitmap.createBitmap(source, (source.width - cropWidth) / 2, (source.height - cropHeight) / 2,
                    cropWidth, cropHeight)
        }
}
