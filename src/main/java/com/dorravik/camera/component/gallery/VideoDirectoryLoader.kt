/*
 * Queries external video files of MIME type video/mp4, newest added first, and selects the seven
 * columns that VideoDirLoaderCallback reads.
 */
package com.dorravik.camera.component.gallery

import android.content.Context
import android.provider.MediaStore
import androidx.loader.content.CursorLoader

class VideoDirectoryLoader(context: Context) : CursorLoader(context) {

    private val VIDEO_PROJECTION = arrayOf(
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.BUCKET_ID,
        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
        MediaStore.MediaColumns.DATE_MODIFIED,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.DURATION
    )

    init {
        projection = VIDEO_PROJECTION
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // Sorting uses DATE_ADDED, not the projected DATE_MODIFIED, and files of any other MIME
        // type never appear.
        sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
        selection = MediaStore.Files.FileColumns.MIME_TYPE + " =?"
        selectionArgs = arrayOf("video/mp4")
    }
}
