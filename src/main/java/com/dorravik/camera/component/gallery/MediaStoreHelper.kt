/*
 * Loads photo and video rows from the media store through the activity's LoaderManager and returns
 * them as Media lists. getPhotoDirs and getVideoDirs register a loader under a fixed id. That
 * loader's callback creates the cursor loader, and when the cursor arrives it turns each row with
 * a positive size into a Media and passes the list to a MediaResultCallback. The destroy methods
 * drop the loader for the same id, so the next get call builds a new loader.
 */
package com.dorravik.camera.component.gallery

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.dorravik.camera.component.gallery.entity.Media

/**
 * 图库数据源，获取图库数据
 */
object MediaStoreHelper {
    // 加载图片和视频
    private const val PHOTO_LOADER_ID = 0
    /**
     * The ids are scoped to the activity's LoaderManager. If photos and videos shared one id, the
     * second initLoader call would reuse the first loader.
     */
    private const val VIDEO_LOADER_ID = 1

    /**
     * 获取图库目录
     */
    fun getPhotoDirs(activity: FragmentActivity,
                     args: Bundle,
                     resultCallback: MediaResultCallback): Loader<Cursor> {
        // If a loader already exists under PHOTO_LOADER_ID, initLoader reuses it and does not call
        // onCreateLoader. The callback never reads args in either case.
        return LoaderManager.getInstance(activity).initLoader(
            PHOTO_LOADER_ID,
            args,
            PhotoDirLoaderCallback(activity, resultCallback)
        )
    }

    /**
     * 获取视频目录
     */
    fun getVideoDirs(activity: FragmentActivity,
                     args: Bundle,
                     resultCallback: MediaResultCallback): Loader<Cursor> {
        return LoaderManager.getInstance(activity).initLoader(
            VIDEO_LOADER_ID,
            args,
            VideoDirLoaderCallback(activity, resultCallback)
        )
    }

    /**
     * After this call, getPhotoDirs creates a new loader and runs the query again.
     */
    fun destroyPhotoLoader(activity: FragmentActivity) {
        LoaderManager.getInstance(activity).destroyLoader(PHOTO_LOADER_ID)
    }

    fun destroyVideoLoader(activity: FragmentActivity) {
        LoaderManager.getInstance(activity).destroyLoader(VIDEO_LOADER_ID)
    }

    /**
     * 图片加载器
     */
    internal class PhotoDirLoaderCallback(private val context: Context,
                                          private val resultCallback: MediaResultCallback
    ) : LoaderManager.LoaderCallbacks<Cursor> {
        override fun onLoaderReset(loader: Loader<Cursor>) {}
        override fun onCreateLoader(
            id: Int,
            args: Bundle?
        ): Loader<Cursor> {
            // The id and args are not used here.
            return PhotoDirectoryLoader(context)
        }

        override fun onLoadFinished(loader: Loader<Cursor>,
                                    cursor: Cursor?) {
            // With a null cursor, resultCallback is not invoked at all, so the caller gets no
            // empty list.
            if (cursor == null) {
                return
            }
            val medias: MutableList<Media> = mutableListOf()
            // A loader can deliver a cursor that has already been read. Rewinding first keeps
            // moveToNext from starting past the end and returning an empty list.
            cursor.moveToPosition(-1)
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if the projection lacks a column, so the query must
                // select all six columns read here.
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                val bucketId =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID))
                val bucketName =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                val path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                val size =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))
                val dateModified = cursor.getLong(
                    cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.DATE_MODIFIED
                    )
                )
                // Rows with a size of 0 or less are skipped, so a 0-byte file yields no Media.
                if (size < 1) {
                    continue
                }
                medias.add(Media(id, path, bucketId, bucketName, dateModified))
            }
            // This runs on every delivered cursor, and passes an empty list when no row qualifies.
            resultCallback.onResultCallback(medias)
        }
    }

    /**
     * 视频加载器
     */
    internal class VideoDirLoaderCallback(private val context: Context,
                                          private val resultCallback: MediaResultCallback) :
        LoaderManager.LoaderCallbacks<Cursor> {
        override fun onLoaderReset(loader: Loader<Cursor>) {}
        override fun onCreateLoader(
            id: Int,
            args: Bundle?
        ): Loader<Cursor> {
            return VideoDirectoryLoader(context)
        }

        /**
         * This follows the same walk as the photo callback, but also reads DURATION, which
         * VideoDirectoryLoader includes in its projection.
         */
        override fun onLoadFinished(loader: Loader<Cursor>,
                                    cursor: Cursor?) {
            if (cursor == null) {
                return
            }
            val medias: MutableList<Media> = mutableListOf()
            cursor.moveToPosition(-1)
            while (cursor.moveToNext()) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                val bucketId =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID))
                val bucketName =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                val path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                val size =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))
                val duration =
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION))
                val dateModified = cursor.getLong(
                    cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.DATE_MODIFIED
                    )
                )
                // 不显示小于 1b 的视频
                if (size < 1) {
                    continue
                }
                // Passes true and the duration as the two extra Media arguments that the photo
                // callback leaves out.
                medias.add(Media(id, path, bucketId, bucketName, dateModified, true, duration));
            }
            resultCallback.onResultCallback(medias)
        }
    }

    /**
     * 媒体数据回调
     */
    interface MediaResultCallback {
        /**
         * LoaderManager delivers onLoadFinished on the main thread, so this runs there.
         */
        fun onResultCallback(mediaList: List<Media>)
    }
}
