/*
 * Glide transformation that crops a bitmap to a circle and strokes a colored ring along its edge.
 * transform produces the pixels, while updateDiskCacheKey, equals and hashCode keep instances with
 * a different color or width apart as separate cache entries.
 */
package com.dorravik.foundation.coreui.glidetransfor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest
import kotlin.math.min

/**
 * Describe: 带有描边圆形截取
 */
class CropCircleWithBorderTransformation(
    private val borderColor: Int,
    private val borderWidth: Float) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // circleCrop yields a square whose side is min(outWidth, outHeight), which size mirrors
        // below.
        val result: Bitmap? = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        val size = min(outWidth, outHeight)

        val r = size / 2f
        val canvas = Canvas(result!!)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        paint.strokeWidth = borderWidth
        // A stroke straddles its path, so pulling the radius in by half the width keeps the ring
        // inside the bitmap: size 100 and width 4 give r 50, path radius 48, ring from 46 to 50.
        canvas.drawCircle(r, r, r - borderWidth / 2f, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key text joins ID, color and width, so it changes whenever equals would report a
        // difference.
        messageDigest.update((ID + borderColor + borderWidth).toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        if (other is CropCircleWithBorderTransformation) {
            val that = other
            return that.borderColor == borderColor && that.borderWidth == borderWidth
        }
        return false
    }

    override fun hashCode(): Int {
        return ID.hashCode() + borderColor + borderWidth.toInt()
    }

    companion object {
        const val ID = "com.dorravik.foundation.coreui.glidetransfor.CropCircleWithBorderTransformation1"
    }
}
