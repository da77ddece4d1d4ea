package com.dorravik.camera

import com.dorravik.camera.constant.CameraMode

/**
 * The studio as an app page makes it: the mode and limits it is given, and what it is handed back.
 */
class TestStudioActivity : MultiMediaStudioActivity() {
    var selectedPhotos: List<String?>? = null
    var selectedVideos: List<String?>? = null

    override fun getMode() = mode

    /**
     * Recording stops after one second; the video test waits 1100 ms for this.
     */
    override fun getMaxVideoDuration() = 1

    /**
     * Allows 9 photos, so the shutter reads 8 after one shot.
     */
    override fun getMaxNum() = 9

    override fun onSelectedPhotoComplete(selectedList: ArrayList<String?>?) {
        selectedPhotos = selectedList
    }

    override fun onSelectedVideoComplete(selectedList: ArrayList<String?>?) {
        selectedVideos = selectedList
    }

    companion object {
        /**
         * This is shared across instances and tests, so each test sets it before building.
         */
        var mode = CameraMode.PHOTO
    }
}
