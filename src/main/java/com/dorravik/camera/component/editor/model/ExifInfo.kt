package com.dorravik.camera.component.editor.model

/**
 * The orientation read from a picture's EXIF data, and the rotation in degrees that it asks for.
 */
class ExifInfo(val exifOrientation: Int, val exifDegrees: Int)
