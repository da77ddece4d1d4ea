package com.dorravik.camera.component.gallery.entity

/**
 * A picture or a video of the device's media store.
 * @param duration of a video, in milliseconds; 0 for a picture
 */
class Media(
    private val id: Int,
    private val path: String,
    val bucketId: String?,
    val bucketName: String?,
    val dateModified: Long,
    private val isVideo: Boolean = false,
    private val duration: Int = 0
) {
    fun id() = id

    fun path() = path

    /**
     * Derived from isVideo; a picture has duration 0.
     */
    fun type() = if (isVideo) TYPE_VIDEO else TYPE_PHOTO

    fun duration() = duration

    companion object {
        const val TYPE_PHOTO = 0
        const val TYPE_VIDEO = 1
    }
}
