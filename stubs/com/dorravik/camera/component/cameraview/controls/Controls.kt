// Stand-in for the camera library's control values used here.
package com.dorravik.camera.component.cameraview.controls

enum class FlashMode { OFF, ON }

enum class AudioMode { OFF, ON }

enum class CameraMode { PICTURE, VIDEO }
