package com.dorravik.camera.component.gallery.entity

/**
 * A folder (media store bucket) of the gallery, with its media, newest first.
 */
class MediaDirBean(val dirName: String, private val mediaList: List<Media>, private var selected: Boolean = false) {

    /**
     * The newest medium gives the cover. An empty folder has none.
     */
    val coverPath: String? get() = mediaList.firstOrNull()?.path()

    val photoCount: Int get() = mediaList.size

    fun name() = dirName

    /**
     * Returns this same object, not a copy.
     */
    fun content() = this

    fun mediaList() = mediaList

    fun isSelected() = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
