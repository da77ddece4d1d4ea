package com.dorravik.camera.constant

/**
 * What a MultiMediaStudioActivity takes and picks: photos or videos.
 */
enum class CameraMode {
    /**
     * GalleryPresenter reads videos only for VIDEO. Every other case reads pictures.
     */
    PHOTO, VIDEO
}
