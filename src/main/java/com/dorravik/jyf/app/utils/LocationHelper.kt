/*
 * Relays location outcomes to the listener given at construction: getLocationResult and
 * getLocationFailed each pass their argument unchanged to the matching callback. mLocationResult
 * lives in the companion, so it is one slot shared by every instance.
 */
package com.dorravik.jyf.app.utils

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.component.map.base.data.LocationResultWrapper

class LocationHelper(ui: BaseUi, private val locListener: LocationListener) {

    interface LocationListener {
        fun onLocationFailed(errorCode: Int)
        fun onLocationResult(result: LocationResultWrapper)
    }

    companion object {
        var mLocationResult :LocationResultWrapper? = null
    }


    fun  getLocationResult(result: LocationResultWrapper){
        locListener.onLocationResult(result)
    }

    fun getLocationFailed(errorCode: Int) {
        locListener.onLocationFailed(errorCode)
    }
}
