package com.dorravik.camera.component.editor.callback

/**
 * Told of a picture's loading and of its turns and scale.
 */
interface TransformImageListener {

    fun onLoadComplete()

    fun onLoadFailure(e: Throwable)

    fun onRotate(currentAngle: Float)

    fun onScale(currentScale: Float)

}
