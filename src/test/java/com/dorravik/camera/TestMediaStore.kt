package com.dorravik.camera

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.app.group_goods.waitFor
import com.dorravik.jyf.next
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The device's media store for tests: rows inserted under external/images/media or
 * external/video/media, queried with the caller's selection and order.
 */
class TestMediaStore : ContentProvider() {
    /**
     * An in-memory database; images and video use the same columns and are chosen by the uri.
     */
    private val db = SQLiteDatabase.create(null).apply {
        for (table in listOf("images", "video")) {
            execSQL("create table $table (_id integer primary key, _data text, bucket_id text, bucket_display_name text, " +
                    "date_modified integer, date_added integer, _size integer, duration integer, mime_type text)")
        }
    }

    private fun table(uri: Uri) = uri.pathSegments[1]

    override fun onCreate() = true

    /**
     * The new row's id is appended to the uri; a failed insert gives -1 as the id.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? =
        Uri.withAppendedPath(uri, db.insert(table(uri), null, values).toString())

    // A row's own uri (.../media/<id>) answers that row.
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        if (uri.pathSegments.size > 3) db.query(table(uri), projection, "_id = ?", arrayOf(uri.lastPathSegment), null, null, sortOrder)
        else db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder)

    /**
     * No mime types, deletes or updates are needed: each reports that nothing happened.
     */
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}

/** [count] 400x300 photos on the device (photo1.jpg ... in the cache), the last the newest. */
fun devicePhotos(context: Context, count: Int) {
    // Each call registers a new store, so rows from an earlier call are gone.
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, TestMediaStore())
    for (i in 1..count) {
        val file = File(context.cacheDir, "photo$i.jpg")
        file.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Only path and date_added are set; date_added equal to i makes photo<count> the newest.
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_data", file.path); put("date_added", i) })
    }
}

/** Taps [choose] on [page], takes 从相册选择 from the picture choice it offers, picks the [count] newest photos and hands the gallery's result back. */
fun chooseFromAlbum(page: Activity, choose: Int, count: Int) {
    // Permissions are granted before the tap, because the page checks them when the choice opens.
    shadowOf(page.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    page.findViewById<View>(choose).performClick()
    // The storage permission is checked again off the main thread before the choice is offered.
    waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
    // The request is only peeked, so it stays queued for next(page).
    val request = shadowOf(page).peekNextStartedActivityForResult().intent
    val gallery = next(page)
    val photos = gallery.findViewById<RecyclerView>(R.id.rv_gallery)
    // getChildAt only reaches rows that are laid out, so count must not exceed what is on screen.
    for (i in 0 until count) photos.getChildAt(i).findViewById<View>(R.id.iv_photo).performClick()
    gallery.findViewById<View>(R.id.tv_complete).performClick()
    shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(gallery).resultIntent)
}
