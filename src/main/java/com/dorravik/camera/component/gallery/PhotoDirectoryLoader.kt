package com.dorravik.camera.component.gallery

import android.content.Context
import android.provider.MediaStore
import androidx.loader.content.CursorLoader

/**
 * Loads the JPEG and PNG pictures of external storage, most recently added first.
 */
class PhotoDirectoryLoader(context: Context) : CursorLoader(context) {

    /**
     * Every column read in PhotoDirLoaderCallback.
     */
    private val PHOTO_PROJECTION = arrayOf(
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.BUCKET_ID,
        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
        MediaStore.MediaColumns.DATE_MODIFIED,
        MediaStore.MediaColumns.SIZE
    )

    init {
        projection = PHOTO_PROJECTION
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
        // The two placeholders take selectionArgs in order. Other image types, such as GIF, are
        // left out.
        selection = MediaStore.Files.FileColumns.MIME_TYPE + " =? or " + MediaStore.Files.FileColumns.MIME_TYPE + " =?"
        selectionArgs = arrayOf("image/jpeg", "image/png")
    }
}
