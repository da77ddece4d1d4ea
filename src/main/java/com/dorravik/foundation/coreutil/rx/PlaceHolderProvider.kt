/*
 * Holds one shared ColorDrawable placeholder, created once when the object is first used.
 */
package com.dorravik.foundation.coreutil.rx

import android.graphics.drawable.ColorDrawable

object PlaceHolderProvider {

    val placeDrawable = ColorDrawable(getDefaultPlaceHolderColor())

    @JvmName("placeDrawableOf")
    fun getPlaceDrawable(): ColorDrawable {
        return placeDrawable
    }
}
