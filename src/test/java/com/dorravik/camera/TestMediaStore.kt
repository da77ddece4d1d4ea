package com.dorravik.camera

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

/**
 * The device's media store for tests: rows inserted under external/images/media or
 * external/video/media, queried with the caller's selection and order.
 */
class TestMediaStore : ContentProvider() {
    private val db = SQLiteDatabase.create(null).apply {
        for (table in listOf("images", "video")) {
            execSQL("create table $table (_id integer primary key, _data text, bucket_id text, bucket_display_name text, " +
                    "date_modified integer, date_added integer, _size integer, duration integer, mime_type text)")
        }
    }

    private fun table(uri: Uri) = uri.pathSegments[1]

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? =
        Uri.withAppendedPath(uri, db.insert(table(uri), null, values).toString())

    // A row's own uri (.../media/<id>) answers that row.
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        if (uri.pathSegments.size > 3) db.query(table(uri), projection, "_id = ?", arrayOf(uri.lastPathSegment), null, null, sortOrder)
        else db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder)

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
