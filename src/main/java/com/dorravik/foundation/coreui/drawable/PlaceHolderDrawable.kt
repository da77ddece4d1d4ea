package com.dorravik.foundation.coreui.drawable

import android.graphics.drawable.ColorDrawable

/**
 * A plain colour filling the image's place until it loads.
 */
class PlaceHolderDrawable(color: Int) : ColorDrawable(color)
