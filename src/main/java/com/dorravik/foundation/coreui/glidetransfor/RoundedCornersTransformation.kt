package com.dorravik.foundation.coreui.glidetransfor

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds the corners of an image by [radius] px, inset by [margin] px on every side.
 */
class RoundedCornersTransformation(private val radius: Int, private val margin: Int) : BitmapTransformation() {

    enum class CornerType {
        ALL,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        TOP, BOTTOM, LEFT, RIGHT,
        OTHER_TOP_LEFT, OTHER_TOP_RIGHT, OTHER_BOTTOM_LEFT, OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT, DIAGONAL_FROM_TOP_RIGHT
    }

    /**
     * The result keeps the source's size; outWidth and outHeight play no part.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // pool.get gives a cleared bitmap, so everything outside the rounded rect stays
        // transparent.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        // Needed so the corners stay transparent even when the source had no alpha.
        bitmap.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader paints the source at its own pixel positions, so the margin crops it rather
        // than scaling it.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // E.g. a 200×100 image with margin 10 draws the rect from (10, 10) to (190, 90).
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        Canvas(bitmap).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Radius and margin are in the key, so differently rounded versions are cached apart.
        messageDigest.update("$ID$radius$margin".toByteArray(Key.CHARSET))
    }

    /**
     * equals and hashCode follow the same fields as the cache key, as Glide's memory cache
     * compares transformations with them.
     */
    override fun equals(other: Any?): Boolean =
        other is RoundedCornersTransformation && other.radius == radius && other.margin == margin

    override fun hashCode(): Int = ID.hashCode() + radius * 10000 + margin * 100

    companion object {
        private const val ID = "com.dorravik.foundation.coreui.glidetransfor.RoundedCornersTransformation"
    }
}

