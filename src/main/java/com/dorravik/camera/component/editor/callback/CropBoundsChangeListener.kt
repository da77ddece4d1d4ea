package com.dorravik.camera.component.editor.callback

interface CropBoundsChangeListener {

    /**
     * @param cropRatio - new aspect ratio (width / height)
     */
    fun onCropAspectRatioChanged(cropRatio: Float)

}
