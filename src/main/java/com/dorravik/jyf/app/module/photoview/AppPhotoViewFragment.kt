package com.dorravik.jyf.app.module.photoview

import android.os.Bundle
import com.dorravik.foundation.component.gallery.photoview.PhotoViewFragment
import com.dorravik.foundation.component.oss.ImageInfoEntity

class AppPhotoViewFragment : PhotoViewFragment() {

    companion object {
        const val PARAM_IMAGES = "PARAM_IMAGES"
        const val PARAM_IMAGES_CURRENT_INDEX = "PARAM_IMAGES_CURRENT_INDEX"
        const val PARAM_IMAGE_CAN_SAVE = "PARAM_IMAGE_CAN_SAVE"
    }

    /**
     * The base class reads its index and save flag, so values taken from the arguments are what
     * the base class sees.
     */
    override fun setArguments(bundle: Bundle?) {
        // A null bundle leaves index 0 and saving disabled.
        bundle?.let {
            setImages(bundle.getSerializable(PARAM_IMAGES) as List<ImageInfoEntity>)
            mIndex = bundle.getInt(PARAM_IMAGES_CURRENT_INDEX, 0)
            mAllowSave = bundle.getBoolean(PARAM_IMAGE_CAN_SAVE, false)
        }
        super.setArguments(bundle)
    }
}
