/*
 * Callback for an image load: success with a nullable drawable, or failure.
 */
package com.dorravik.foundation.coreutil.rx

import android.graphics.drawable.Drawable

interface ImageLoadListener {

    fun onImageLoaded(drawable: Drawable?)

    fun onImageLoadFailed()

}
