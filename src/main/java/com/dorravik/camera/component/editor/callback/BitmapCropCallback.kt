/*
 * Callback that receives a crop result as a possibly null URI string.
 */
package com.dorravik.camera.component.editor.callback

interface BitmapCropCallback {

    fun onBitmapCropped(resultUri: String?)

}
