// Stand-in for the camera library's CameraListener: the events of a CameraView, each empty by default.
package com.dorravik.camera.component.cameraview

abstract class CameraListener {
    open fun onCameraOpened(options: CameraOptions) {}
    open fun onCameraClosed() {}
    open fun onCameraError(exception: CameraException) {}
    open fun onPictureTaken(result: PictureResult) {}
    open fun onVideoTaken(result: VideoResult) {}
    open fun onVideoRecordingStart() {}
    open fun onVideoRecordingEnd() {}
}
