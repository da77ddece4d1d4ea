package com.dorravik.jyf.app.group_goods.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Icon bitmaps shared by the tiles: one bitmap per drawable resource, kept while some view holds
 * it and recycled when the last one lets it go.
 */
object BitmapLoader {

    /**
     * owners is a set, so a view counts once however often it loads the same resource.
     */
    private class Entry(val bitmap: Bitmap, val owners: MutableSet<View> = mutableSetOf())

    private val entries = mutableMapOf<Int, Entry>()

    /**
     * @return the drawable [resId] as a bitmap, or null when it can't be drawn
     */
    fun load(resId: Int, owner: View): Bitmap? {
        /**
         * A bitmap that was recycled is drawn again rather than returned.
         */
        val entry = entries[resId]?.takeIf { !it.bitmap.isRecycled } ?: draw(resId, owner)?.let { bitmap ->
            Entry(bitmap).also { entries[resId] = it }
        }
        entry?.owners?.add(owner)
        return entry?.bitmap
    }

    fun recycle(resId: Int, owner: View) {
        // An id that was never loaded is ignored.
        val entry = entries[resId] ?: return
        entry.owners.remove(owner)
        // The bitmap is recycled only once no owner is left.
        if (entry.owners.isEmpty()) {
            entries.remove(resId)
            entry.bitmap.recycle()
        }
    }

    private fun draw(resId: Int, view: View): Bitmap? {
        val drawable = ContextCompat.getDrawable(view.context, resId) ?: return null
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        // A drawable with no intrinsic size reports -1, for example a color, and createBitmap
        // rejects a size that is not positive.
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }
}
