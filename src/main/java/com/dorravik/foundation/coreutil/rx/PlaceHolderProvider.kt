package com.dorravik.foundation.coreutil.rx

import android.graphics.drawable.ColorDrawable

object PlaceHolderProvider {

    /**
     * Built once and shared, so every caller receives this same drawable instance.
     */
    private val placeDrawable = ColorDrawable(getDefaultPlaceHolderColor())

    fun getPlaceDrawable(): ColorDrawable {
        return placeDrawable
    }
}
