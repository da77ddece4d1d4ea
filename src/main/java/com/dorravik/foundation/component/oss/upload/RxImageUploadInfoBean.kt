package com.dorravik.foundation.component.oss.upload

import com.dorravik.foundation.component.oss.ImageInfoEntity

/**
 * The state of an image upload: its progress (0 to 1) and the images, whose urls are the
 * uploaded ones once it succeeded.
 */
class RxImageUploadInfoBean(val progress: Float, val result: List<ImageInfoEntity>) {
    /**
     * Any progress of 1 or more counts as success, whatever result holds.
     */
    val isSuccess: Boolean
        get() = progress >= 1f
}
