/*
 * Sets the loading message during an image upload: uploading_image below 1, as at 0.5, and
 * uploading from 1.0 on.
 */
package com.dorravik.foundation.coreutil.imagesave

import com.dorravik.foundation.R
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.os.ResourceUtil

class ImageUploadController(private val baseUi: BaseUi) {
    fun handleImageUploadProgress(progress: Float) {
        if (progress < 1) {
            baseUi.viewDisplay.updateLoadingMsg(ResourceUtil.getString(R.string.uploading_image))
        } else {
            baseUi.viewDisplay.updateLoadingMsg(ResourceUtil.getString(R.string.uploading))
        }
    }
}
