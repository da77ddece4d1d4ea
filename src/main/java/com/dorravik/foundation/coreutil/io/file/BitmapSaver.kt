package com.dorravik.foundation.coreutil.io.file

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

/**
 * Saving bitmaps and looking after the app's files and folders.
 */
object BitmapSaver {

    /**
     * Writes the bitmap to path as a JPEG of the given quality (0-100), making missing folders.
     */
    @Throws(IOException::class)
    fun save(path: String, bitmap: Bitmap, quality: Int) {
        val file = File(path)
        // If the folders can't be made, opening the stream throws instead.
        file.parentFile?.mkdirs()
        FileOutputStream(file).use {
            // compress reports failure by returning false, not by throwing, so it is turned into
            // an IOException here.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)) throw IOException("Bitmap not written: $path")
        }
    }

    @Throws(IOException::class)
    fun saveBitmap(path: String, bitmap: Bitmap, quality: Int) = save(path, bitmap, quality)

    /**
     * Makes the folder and its parents; true when it is there afterwards.
     */
    fun ensureDir(path: String): Boolean {
        val dir = File(path)
        // An existing folder counts as success; mkdirs alone returns false for one.
        return dir.isDirectory || dir.mkdirs()
    }

    fun createFolder(path: String) = ensureDir(path)

    fun makeDirs(path: String) = ensureDir(path)

    fun saveDir(path: String) = ensureDir(path)

    @Throws(IOException::class)
    fun writeString(file: File, content: String) = file.writeText(content)

    /**
     * Deletes a file, or a folder with all it holds.
     */
    fun delete(file: File): Boolean = file.deleteRecursively()

    fun deleteFile(file: File) = delete(file)

    /**
     * Bytes taken by a file, or by all files under a folder; 0 when it does not exist.
     */
    fun sizeOf(file: File): Long = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    /**
     * A size for people: megabytes with two decimals ("0.00MB" when empty), gigabytes from 1 GB.
     */
    fun getFormatSize(size: Long): String {
        // Binary units: 5,242,880 bytes gives 5.00MB, and 2,147,483,648 bytes (2048 MB) gives
        // 2.00GB.
        val mb = size / 1024.0 / 1024.0
        // Locale.US keeps the decimal point a dot whatever the device language.
        return if (mb < 1024) String.format(Locale.US, "%.2fMB", mb) else String.format(Locale.US, "%.2fGB", mb / 1024)
    }

    /**
     * The extension of the file name at the end of path, without the dot; "" when it has none.
     */
    fun getExtension(path: String): String = path.substringAfterLast('/').substringAfterLast('.', "")

    /**
     * Only the last path segment is searched: "dir.v2/photo.JPG" gives "JPG" (case kept),
     * "dir.v2/readme" gives "".
     */
    fun getFileExtension(path: String) = getExtension(path)

    /**
     * True for a path of an existing local file or folder.
     */
    fun isValidPath(path: String?): Boolean = !path.isNullOrBlank() && File(path).exists()
}
