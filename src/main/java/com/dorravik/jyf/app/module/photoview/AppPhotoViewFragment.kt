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

    private var mAppPhotoIndex: Int = 0
    private var mAppAllowSave: Boolean = false

    /**
     * Base-class index and save flag read these fields, so values taken from the arguments are
     * what the base class sees.
     */
    override var mIndex: Int
        get() = mAppPhotoIndex
        set(value) {
            mAppPhotoIndex = value
        }

    override var mAllowSave: Boolean
        get() = mAppAllowSave
        set(value) {
            mAppAllowSave = value
        }

    override fun setArguments(bundle: Bundle?) {
        // A null bundle leaves index 0 and saving disabled.
        bundle?.let {
            setImages(bundle.getSerializable(PARAM_IMAGES) as List<ImageInfoEntity>)
            mAppPhotoIndex = bundle.getInt(PARAM_IMAGES_CURRENT_INDEX, 0)
            mAppAllowSave = bundle.getBoolean(PARAM_IMAGE_CAN_SAVE, false)
        }
        super.setArguments(bundle)
    }
}
