// Stand-in for the camera library's result, option and error types: plain holders.
package com.dorravik.camera.component.cameraview

import com.dorravik.camera.component.cameraview.size.AspectRatio
import com.dorravik.camera.component.cameraview.size.Size
import java.io.File

/** A picture taken: the JPEG bytes. */
class PictureResult(val data: ByteArray)

/** A video taken: the file it was written to. */
class VideoResult(val file: File)

class CameraOptions(
    val supportedPictureSizes: Collection<Size>,
    val supportedPictureAspectRatios: Collection<AspectRatio>,
    val supportedPreviewSizes: Collection<Size>,
    val supportedVideoSizes: Collection<Size>
)

class CameraException(message: String) : RuntimeException(message)
