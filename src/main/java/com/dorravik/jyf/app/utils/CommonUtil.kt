/*
 * Cuts a home background image into a header strip and a body strip, both after scaling the source
 * to the screen width with its aspect ratio kept, so the two crops line up one above the other.
 */
package com.dorravik.jyf.app.utils

import android.graphics.Bitmap
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.jyf.R
import kotlin.math.ceil
import kotlin.math.min

object CommonUtil {

    /**
     * The strip starts at the top, with height ceil(home_title_height) plus the status bar height,
     * taken from the scaled image.
     */
    fun cropHomeBgTitle(sourceBitmap: Bitmap): Bitmap{
        val context = Foundation.getAppContext()
        val screenWidth = DisplayUtil.getScreenWidth(context)
        val scaleRatio = screenWidth.toFloat() / sourceBitmap.width
        val height = ceil(context.resources.getDimension(R.dimen.home_title_height).toDouble()).toInt() + DisplayUtil.getStatusBarHeight(context)
        val bitmap = Bitmap.createScaledBitmap(sourceBitmap, screenWidth, (sourceBitmap.height * scaleRatio).toInt(), true)
        return Bitmap.createBitmap(bitmap, 0, 0, screenWidth, height)
    }

    fun cropHomeBgBody(sourceBitmap: Bitmap, targetHeight: Int): Bitmap{
        val context = Foundation.getAppContext()
        val screenWidth = DisplayUtil.getScreenWidth(context)
        val scaleRatio = screenWidth.toFloat() / sourceBitmap.width
        val offset = context.resources.getDimension(R.dimen.home_title_height).toInt() + DisplayUtil.getStatusBarHeight(context)
        val bitmap = Bitmap.createScaledBitmap(sourceBitmap, screenWidth, (sourceBitmap.height * scaleRatio).toInt(), true)
        // The body starts below the header and is capped at what is left, e.g. scaled height 1280,
        // offset 200 and target 1500 give a height of min(1500, 1080) = 1080.
        return Bitmap.createBitmap(bitmap, 0, offset, screenWidth, min(targetHeight, bitmap.height - offset))
    }

}
