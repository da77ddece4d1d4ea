package com.dorravik.foundation.coreutil.io.file

import java.io.File
import java.io.IOException

object FileUtil {

    /**
     * The file's content as UTF-8 text.
     */
    @Throws(IOException::class)
    fun readText(file: File): String = file.readText()

    /**
     * Makes the folder at path and its parents; false when path is null or it can't be made.
     */
    fun mkdirs(path: String?): Boolean {
        // A null path returns false before any File is made.
        val dir = File(path ?: return false)
        // An existing folder counts as made.
        return dir.isDirectory || dir.mkdirs()
    }

    /**
     * Replaces the file at path with bytes.
     */
    @Throws(IOException::class)
    fun writeBytes(bytes: ByteArray, path: String) = File(path).writeBytes(bytes)
}
